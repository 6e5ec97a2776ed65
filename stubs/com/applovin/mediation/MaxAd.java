package com.applovin.mediation;

/** Stand-in for AppLovin MAX's ad handle (the SDK is not served); no ad ever fills here, so none is made. */
public interface MaxAd {
}
