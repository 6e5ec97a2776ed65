package com.applovin.mediation;

/** Stand-in for AppLovin MAX's reward of a rewarded ad; never granted here, as no ad fills. */
public interface MaxReward {
}
