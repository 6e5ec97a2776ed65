package com.amazon.device.ads;

/** Stand-in for Amazon Publisher Services' note of the mediating network. */
public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
