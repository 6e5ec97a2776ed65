package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for AppLovin MAX's banner view: an empty container, as no banner ever fills here. */
public class MaxAdView extends FrameLayout {
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad network is reached: the container stays empty. */
    public void loadAd() {
    }
}
