package com.facebook.ads;

/** Stand-in for Facebook Audience Network's settings: no ad network is reached here. */
public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
    }
}
