/*
 * Checked exception that carries the request code of the failed call, so one listener can tell its
 * requests apart. The underlying exception is kept as the cause.
 */
package network;

/**
 * A request that failed: no connection, a server error or a reply that could not be parsed.
 */
public class ApiError extends Exception {
    private final int requestCode;

    public ApiError(String message, int requestCode, Throwable cause) {
        super(message, cause);
        this.requestCode = requestCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public int getRequestCode() {
        return requestCode;
    }
}
