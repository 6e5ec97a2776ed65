/*
 * Supplies the object returned by PerfModule.provideConfigService, checked with
 * Preconditions.checkNotNull, each time get is called.
 */
package app.perf.di;

import checks.Preconditions;
import factory.Factory;

public final class PerfConfigFactory implements Factory<com.google.firebase.perf.config.a_2> {
  private final PerfModule module;

  public PerfConfigFactory(PerfModule module) {
    this.module = module;
  }

  public static PerfConfigFactory create(PerfModule module) {
    return new PerfConfigFactory(module);
  }

  /**
   * Unlike the field getters, provideConfigService makes a static call on every invocation, so
   * what repeated calls return depends on that call.
   */
  public static com.google.firebase.perf.config.a_2 provideConfigService(final PerfModule instance) {
    return Preconditions.checkNotNull(instance.provideConfigService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.google.firebase.perf.config.a_2 get() {
    return provideConfigService(module);
  }
}
