/*
 * Supplies a RemoteConfigManager through get by asking a PerfModule, which calls
 * RemoteConfigManager.getInstance, and checking the result with Preconditions.checkNotNull.
 */
package app.perf.di;

import com.google.firebase.perf.config.RemoteConfigManager;
import checks.Preconditions;
import factory.Factory;

public final class RemoteConfigManagerFactory implements Factory<RemoteConfigManager> {
  private final PerfModule module;

  public RemoteConfigManagerFactory(PerfModule module) {
    this.module = module;
  }

  public static RemoteConfigManagerFactory create(PerfModule module) {
    return new RemoteConfigManagerFactory(module);
  }

  /**
   * Static, so it runs without a factory instance; get simply forwards the stored module here.
   */
  public static RemoteConfigManager provideRemoteConfigManager(PerfModule module) {
    return Preconditions.checkNotNull(module.getRemoteConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RemoteConfigManager get() {
    return provideRemoteConfigManager(module);
  }
}
