/*
 * Supplies the remote-config Provider stored in a PerfModule, checked with
 * Preconditions.checkNotNull, whenever get is called.
 */
package app.perf.di;

import checks.Preconditions;
import factory.Factory;
import inject.Provider;

public final class RemoteConfigProviderFactory implements Factory<Provider<com.google.firebase.remoteconfig.c_2>> {
  private final PerfModule module;

  public RemoteConfigProviderFactory(PerfModule module) {
    this.module = module;
  }

  public static RemoteConfigProviderFactory create(PerfModule module) {
    return new RemoteConfigProviderFactory(module);
  }

  /**
   * Returns the Provider object as stored in the module. Nothing is requested from it here, so its
   * value is not fetched.
   */
  public static Provider<com.google.firebase.remoteconfig.c_2> provideRemoteConfigProvider(PerfModule module) {
    return Preconditions.checkNotNull(module.getRemoteConfigProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Provider<com.google.firebase.remoteconfig.c_2> get() {
    return provideRemoteConfigProvider(module);
  }
}
