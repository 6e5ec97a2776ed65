package app.instrumentation;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

import app.stats.RequestMetrics;

import timing.Clock;

/**
 * A ResponseHandler implementation that tracks HTTP response metrics.
 * <p>
 * This response handler records response metadata while delegating the
 * actual response handling to the wrapped {@link ResponseHandler}.
 * 
 * <p>Metrics recorded include:
 * <ul>
 *   <li>Response end time</li>
 *   <li>HTTP status code</li>
 *   <li>Content length</li>
 *   <li>Content type</li>
 *   <li>Completion</li>
 * </ul>
 * 
 * @param <T> the type of the result produced by the wrapped response handler
 * @see ResponseHandler
 * @see RequestMetrics
 * 
 */
public class TrackingResponseHandler<T> implements ResponseHandler<T> {
    
    /**
     * The wrapped response handler that performs the actual response processing.
     */
    private final ResponseHandler<? extends T> responseHandler;
    
    /**
     * Clock for measuring timing information.
     */
    private final Clock clock;
    
    /**
     * Metrics collector for this request.
     */
    private final RequestMetrics metrics;
    
    /**
     * Creates a new TrackingResponseHandler that wraps the given response handler.
     * <p>
     * The new handler will delegate all response processing to the wrapped handler
     * while capturing response metrics.
     * 
     * @param responseHandler the response handler to wrap
     * @param clock the clock to use for measuring time
     * @param metrics the metrics collector for this request
     */
    public TrackingResponseHandler(ResponseHandler<? extends T> responseHandler, Clock clock, RequestMetrics metrics) {
        this.responseHandler = responseHandler;
        this.clock = clock;
        this.metrics = metrics;
    }

    /**
     * Handle the HTTP response by recording metrics and then delegating to the wrapped handler.
     * <p>
     * This method records the end time, status code, content length and content type,
     * marks the metrics complete, and then delegates to the wrapped response handler.
     * 
     * @param response the HTTP response to process
     * @return the result from the wrapped response handler
     * @throws IOException if an I/O error occurs during response processing
     */
    @Override
	public T handleResponse(HttpResponse response) throws IOException {
        // The end time is stamped on entry, before the wrapped handler runs, so time spent in that
        // handler is not included.
        metrics.setEndTime(clock.now());
        metrics.setStatusCode(response.getStatusLine().getStatusCode());
        
        // A null result leaves whatever byte count is already in the metrics unchanged.
        Long contentLength = HttpMetricsUtils.contentLength(response);
        if (contentLength != null) {
            metrics.setBytesReceived(contentLength);
        }
        
        // A null result leaves the content type in the metrics untouched.
        String contentType = HttpMetricsUtils.contentType(response);
        if (contentType != null) {
            metrics.setContentType(contentType);
        }
        
        // Completing before delegating means the metrics are already complete if the wrapped
        // handler throws or returns slowly.
        metrics.complete();
        return responseHandler.handleResponse(response);
	}
}
