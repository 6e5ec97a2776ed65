/*
 * init ignores its context, and start() has an empty body.
 */
package sdk;

import android.content.Context;

/** Stand-in for the ad SDK that the splash starts (not served): it keeps its key and store, and reaches no ad network. */
public class AdsManager {
    public enum AdsNetwork {googleplay}

    private final String appKey;
    private AdsNetwork network;

    private AdsManager(String appKey) {
        this.appKey = appKey;
    }

    public static AdsManager init(Context context, String appKey) {
        return new AdsManager(appKey);
    }

    public void setNetwork(AdsNetwork network) {
        this.network = network;
    }

    public void start() {
    }
}
