/*
 * Wraps an OutputStream and records upload metrics. Each successful write adds its length to a
 * running count and pushes it to RequestMetrics, and close reports the final count and the write
 * end time before closing the delegate. Any delegated call that throws IOException stamps the end
 * time, records an error through HttpMetricsUtils and rethrows.
 */
package app.instrumentation;

import java.io.IOException;
import java.io.OutputStream;

import app.stats.RequestMetrics;

import timing.Clock;

public final class TrackingOutputStream extends OutputStream {

    private final OutputStream delegate;
    
    /**
     * -1 means nothing has been counted yet; close reports the count only after it has moved off
     * -1. The first write's length replaces the marker instead of being added to it.
     */
    long bytesWritten = -1;
    RequestMetrics metrics;
    private final Clock clock;

    public TrackingOutputStream(final OutputStream delegate, final RequestMetrics metrics, final Clock clock) {
        this.delegate = delegate;
        this.metrics = metrics;
        this.clock = clock;
    }

    @Override
    public void close() throws IOException {
        // The count and the write end time are reported before the delegate closes, so both are
        // set even when closing then fails.
        if (bytesWritten != -1) {
            metrics.setBytesWritten(bytesWritten);
        }
        metrics.setWriteEndTime(clock.now());
        try {
            delegate.close();
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

    /**
     * Flush changes no counts or times; only a failure is recorded.
     */
    @Override
    public void flush() throws IOException {
        try {
            delegate.flush();
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        try {
            delegate.write(oneByte);
            // Counted only after the delegate returns, so a write that throws adds nothing; the
            // first byte turns the -1 marker into 1.
            bytesWritten = Math.max(bytesWritten, 0) + 1;
            metrics.setBytesWritten(bytesWritten);
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        try {
            delegate.write(b);
            // Counts the whole array length, so writes of 10 and then 5 bytes report 10 and then
            // 15.
            bytesWritten = Math.max(bytesWritten, 0) + b.length;
            metrics.setBytesWritten(bytesWritten);
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {
        try {
            delegate.write(buffer, offset, len);
            // Adds len, not the array length, so writing 4 bytes at offset 2 from a 100-byte
            // buffer adds 4.
            bytesWritten = Math.max(bytesWritten, 0) + len;
            metrics.setBytesWritten(bytesWritten);
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

}
