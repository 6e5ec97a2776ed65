package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

/** Stand-in for AppLovin MAX's rewarded ad: never ready, as no ad fills here. */
public class MaxRewardedAd {
    private MaxRewardedAdListener listener;

    private MaxRewardedAd() {
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // This stub makes a new object on each call, unlike AppLovin MAX, which keeps one instance
        // per ad unit.
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }
}
