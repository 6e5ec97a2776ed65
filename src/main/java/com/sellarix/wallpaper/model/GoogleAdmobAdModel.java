/*
 * Holds one native ad object typed as Object, and Room's @Ignore keeps it out of persistence.
 */
package com.sellarix.wallpaper.model;

import androidx.room.Ignore;

public class GoogleAdmobAdModel {
    @Ignore
    public Object nativeAdG = null;

    public Object getNativeAdG() {
        return nativeAdG;
    }

    public void setNativeAdG(Object nativeAdG) {
        this.nativeAdG = nativeAdG;
    }

}
