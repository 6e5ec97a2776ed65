package com.applovin.mediation;

/** Stand-in for AppLovin MAX's load/display error: what a listener hears when an ad does not fill. */
public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
