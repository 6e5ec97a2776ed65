/*
 * Turns a string status into SUCCESS (1) only when it is exactly "1"; every other string gives
 * FAILURE, and a null status throws NullPointerException.
 */
package com.sellarix.wallpaper.model;

public class ResponseParser {
    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;
    private final static String ATTRIBUTE_KEY_DATA = "data";

    public static int parseResult(String status) {
        if (status.equals("1")) {
            return SUCCESS;
        } else
            return FAILURE;
    }
}
