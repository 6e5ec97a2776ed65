/*
 * Holds a fetch interval in seconds; negatives pass, which Firebase rejects.
 */
package config;

/**
 * Stand-in for Firebase Remote Config's settings (not served; the app names them
 * config.ConfigSettings): the shortest time between two fetches, in seconds.
 */
public class ConfigSettings {
    private final long minimumFetchInterval;

    private ConfigSettings(long minimumFetchInterval) {
        this.minimumFetchInterval = minimumFetchInterval;
    }

    public static class Builder {
        private long minimumFetchInterval;

        public Builder setMinimumFetchInterval(long seconds) {
            minimumFetchInterval = seconds;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(minimumFetchInterval);
        }
    }
}
