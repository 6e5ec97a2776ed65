/*
 * Immutable holder of an HTTP status code and the body text of a response; both are set once by
 * the constructor and only read afterwards.
 */
package app.network;

public class HttpResponse {
    private final int status;
    private final String body;

    public HttpResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
