/*
 * Holds the values that the perf factories in this package hand out. Four are fixed at
 * construction and returned as stored. The config service, RemoteConfigManager and SessionManager
 * are instead fetched through static calls each time their method runs. The accessors are
 * package-private, so only code in this package can reach them.
 */
package app.perf.di;

import androidx.annotation.NonNull;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import analytics.AnalyticsSettings;
import core.AppContext;
import inject.Provider;
import transport.EventTransport;

public class PerfModule {

    private final AppContext appContext;
    private final EventTransport eventTransport;
    private final Provider<com.google.firebase.remoteconfig.c_2> remoteConfigProvider;
    private final Provider<AnalyticsSettings> analyticsProvider;

    public PerfModule(@NonNull AppContext appContext,
                      @NonNull EventTransport eventTransport,
                      @NonNull Provider<com.google.firebase.remoteconfig.c_2> remoteConfigProvider,
                      @NonNull Provider<AnalyticsSettings> analyticsProvider) {
        this.appContext = appContext;
        this.eventTransport = eventTransport;
        this.remoteConfigProvider = remoteConfigProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * Returns the shared performance config instance.
     */
    com.google.firebase.perf.config.a_2 provideConfigService() {
        return com.google.firebase.perf.config.a_2.g();
    }

    AppContext getAppContext() {
        return appContext;
    }

    EventTransport getEventTransport() {
        return eventTransport;
    }

    Provider<com.google.firebase.remoteconfig.c_2> getRemoteConfigProvider() {
        return remoteConfigProvider;
    }

    /**
     * Uses no field; returns RemoteConfigManager.getInstance() afresh on each call.
     */
    RemoteConfigManager getRemoteConfigManager() {
        return RemoteConfigManager.getInstance();
    }

    SessionManager subSessionManager() {
        return SessionManager.getInstance();
    }

    Provider<AnalyticsSettings> getAnalyticsProvider() {
        return analyticsProvider;
    }
}
