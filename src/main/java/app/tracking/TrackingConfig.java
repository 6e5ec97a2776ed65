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
        // A flag takes its environment variable's value ("true" or not) when that is set and
        // non-empty; otherwise its default. defaultTrue is true, so the first flag is always stored.
        String flagOn = System.getenv(TrackingKeys.FLAG_DEFAULT_ON);
        if (defaultTrue || !EnvUtils.isNullOrEmpty(flagOn)) {
            values.put(TrackingKeys.FLAG_DEFAULT_ON, EnvUtils.isNullOrEmpty(flagOn) ? defaultTrue : Boolean.valueOf(flagOn));
        }
        // defaultFalse is false, so this runs only when the variable is set and non-empty.
        String flagOff = System.getenv(TrackingKeys.FLAG_DEFAULT_OFF);
        if (defaultFalse || !EnvUtils.isNullOrEmpty(flagOff)) {
            values.put(TrackingKeys.FLAG_DEFAULT_OFF, EnvUtils.isNullOrEmpty(flagOff) ? defaultFalse : Boolean.valueOf(flagOff));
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
