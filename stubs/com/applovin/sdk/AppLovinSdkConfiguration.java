package com.applovin.sdk;

/** Stand-in for the configuration AppLovin's SDK hands over once initialised. */
public class AppLovinSdkConfiguration {
}
