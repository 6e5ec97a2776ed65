/*
 * Holds only string constants, each equal to its own name, so a key and its environment variable
 * name are the same text.
 */
package app.tracking;

/** The keys of TrackingConfig's values; the two flags are also read as environment variable names. */
public final class TrackingKeys {
    public static final String FLAG_DEFAULT_ON = "FLAG_DEFAULT_ON";
    public static final String FLAG_DEFAULT_OFF = "FLAG_DEFAULT_OFF";
    public static final String SUBSCRIPTION_SERVER_URL = "SUBSCRIPTION_SERVER_URL";
    public static final String SUBSCRIPTIONS_PATH = "SUBSCRIPTIONS_PATH";
    public static final String TRACKING_URL = "TRACKING_URL";

    /**
     * Private, so the class is never instantiated and serves only as a constant holder.
     */
    private TrackingKeys() {
    }
}
