/*
 * Static null check that returns its argument unchanged, or throws a NullPointerException with no
 * message.
 */
package provider;

public final class ExecutorUtils {

    private ExecutorUtils() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
