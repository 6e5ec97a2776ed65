package com.amazon.device.ads;

import android.content.Context;

/** Stand-in for Amazon Publisher Services' registration: no ad network is reached here. */
public class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();

    public static AdRegistration getInstance(String appKey, Context context) {
        return INSTANCE;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
