package com.applovin.sdk;

import android.content.Context;

/** Stand-in for AppLovin's privacy flags: no ad network is reached here, so they are not kept. */
public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean consent, Context context) {
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
    }
}
