/*
 * A static string check that treats null and empty alike; the class can't be instantiated.
 */
package app.util;

public final class EnvUtils {

    private EnvUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
