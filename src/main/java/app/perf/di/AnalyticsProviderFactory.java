/*
 * Factory whose get reads the analytics Provider from a PerfModule on each call and passes it
 * through Preconditions.checkNotNull before returning it.
 */
package app.perf.di;

import analytics.AnalyticsSettings;
import checks.Preconditions;
import factory.Factory;
import inject.Provider;

public final class AnalyticsProviderFactory implements Factory<Provider<AnalyticsSettings>> {
  private final PerfModule module;

  public AnalyticsProviderFactory(PerfModule module) {
    this.module = module;
  }

  public static AnalyticsProviderFactory create(PerfModule module) {
    return new AnalyticsProviderFactory(module);
  }

  /**
   * Static, so the same lookup can run without a factory instance. It returns the Provider itself,
   * not a value obtained from it.
   */
  public static Provider<AnalyticsSettings> provideAnalyticsProvider(PerfModule module) {
    return Preconditions.checkNotNull(module.getAnalyticsProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Provider<AnalyticsSettings> get() {
    return provideAnalyticsProvider(module);
  }
}
