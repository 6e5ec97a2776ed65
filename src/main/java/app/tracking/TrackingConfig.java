package app.tracking;

import java.util.HashMap;

import app.util.EnvUtils;

public class TrackingConfig {

    private static final Boolean defaultTrue = true;
    private static final Boolean defaultFalse  = false;
    private final HashMap<String, Object> values = new HashMap<>();

    /**
     * Defaults go in first so the environment step can only replace entries that already exist.
     */
    public TrackingConfig() {
        putDefaults();
        applyEnvOverrides();
    }

    private void putDefaults() {
        values.put(TrackingKeys.FLAG_DEFAULT_ON, false);
        values.put(TrackingKeys.FLAG_DEFAULT_OFF, false);
        values.put(TrackingKeys.SUBSCRIPTION_SERVER_URL, "https://subscription-server.staging.tenjin.com");
        values.put(TrackingKeys.SUBSCRIPTIONS_PATH, "subscriptions");
        values.put(TrackingKeys.TRACKING_URL, "https://track.tenjin.com");
    }

    private void applyEnvOverrides() {
        // defaultTrue is true, so this always stores true and the environment variable is never
        // read.
        if (defaultTrue || !EnvUtils.isNullOrEmpty(System.getenv(TrackingKeys.FLAG_DEFAULT_ON))) {
            values.put(TrackingKeys.FLAG_DEFAULT_ON, defaultTrue);
        }
        // defaultFalse is false, so this runs only when the variable is set and non-empty, and it
        // then stores the same false that is already there.
        if (defaultFalse || !EnvUtils.isNullOrEmpty(System.getenv(TrackingKeys.FLAG_DEFAULT_OFF))) {
            values.put(TrackingKeys.FLAG_DEFAULT_OFF, defaultFalse);
        }
    }

    /**
     * Returns null for an absent key or for a non-Boolean entry such as the URL strings.
     */
    public Boolean getBoolean(String key) {
        Object v = values.get(key);
        return (v instanceof Boolean) ? (Boolean) v : null;
    }
}
