/*
 * Builds a PerformanceManager from a PerfModule. The Builder stores a non-null module, build()
 * checks that one was set, and the private constructor passes it to initialize. initialize turns
 * the module into seven factories and feeds all of them into PerformanceManagerFactory, then wraps
 * the result with SingletonProvider. performanceManager() reads only that wrapped provider.
 */
package app.perf;

import app.perf.di.AnalyticsProviderFactory;
import app.perf.di.AppContextFactory;
import app.perf.di.EventTransportFactory;
import app.perf.di.PerfConfigFactory;
import app.perf.di.PerfModule;
import app.perf.di.RemoteConfigManagerFactory;
import app.perf.di.RemoteConfigProviderFactory;
import app.perf.di.SessionManagerFactory;

import appcore.AppContext;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.config.a_2;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.c_2;

import analytics.AnalyticsSettings;

import inject.Provider;

import transport.EventTransport;

import factory.Factory;

import performance.PerformanceManager;
import performance.PerformanceManagerFactory;

import di.Preconditions;
import di.SingletonProvider;

public final class PerformanceComponentImpl implements PerformanceComponent {
  /**
   * Each factory field is assigned once in initialize from the same module and is never replaced
   * afterwards.
   */
  private Factory<AppContext> appConfigProvider;

  private Factory<Provider<c_2>> remoteConfigProvider;

  private Factory<EventTransport> frameMetricsProvider;

  private Factory<Provider<AnalyticsSettings>> remoteConfigStoreProvider;

  private Factory<RemoteConfigManager> remoteConfigManagerProvider;

  private Factory<a_2> perfConfigProvider;

  private Factory<SessionManager> sessionManagerProvider;

  /**
   * This is the only provider read after initialize; the other fields exist to feed
   * PerformanceManagerFactory.
   */
  private Factory<PerformanceManager> performanceManagerProvider;

  /**
   * Private, so instances come only through Builder.build(), after the module has been checked
   * there.
   */
  private PerformanceComponentImpl(PerfModule module) {
    initialize(module);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The seven fields must be assigned before the PerformanceManagerFactory call, because that call
   * reads them; otherwise it would receive nulls.
   */
  private void initialize(final PerfModule module) {
    this.appConfigProvider = AppContextFactory.create(module);
    this.remoteConfigProvider = RemoteConfigProviderFactory.create(module);
    this.frameMetricsProvider = EventTransportFactory.create(module);
    this.remoteConfigStoreProvider = AnalyticsProviderFactory.create(module);
    this.remoteConfigManagerProvider = RemoteConfigManagerFactory.create(module);
    this.perfConfigProvider = PerfConfigFactory.create(module);
    this.sessionManagerProvider = SessionManagerFactory.create(module);
    // wrapped so every call hands out the same instance
    this.performanceManagerProvider = SingletonProvider.provider(PerformanceManagerFactory.create(
        appConfigProvider,
        remoteConfigProvider,
        frameMetricsProvider,
        remoteConfigStoreProvider,
        remoteConfigManagerProvider,
        perfConfigProvider,
        sessionManagerProvider));
  }

  @Override
  public PerformanceManager performanceManager() {
    return performanceManagerProvider.get();
  }

  public static final class Builder {
    private PerfModule module;

    private Builder() {
    }

    /**
     * Uses Preconditions to confirm that appModule set a module before the component and its
     * factories are created.
     */
    public PerformanceComponent build() {
      Preconditions.checkBuilderRequirement(module, PerfModule.class);
      return new PerformanceComponentImpl(module);
    }

    /**
     * Rejects null through checkNotNull and returns this for chaining; a second call replaces the
     * earlier module.
     */
    public Builder appModule(PerfModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
