package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

/** Stand-in for AppLovin MAX's app-open ad: never ready, as no ad fills here. */
public class MaxAppOpenAd {
    private MaxAdListener listener;

    public MaxAppOpenAd(String adUnitId, Context context) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }
}
