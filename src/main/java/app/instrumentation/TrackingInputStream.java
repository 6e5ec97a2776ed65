/*
 * Wraps an InputStream and updates a RequestMetrics object as bytes arrive. Each read or skip adds
 * to a running byte count and pushes it to the metrics. The first end-of-stream read records the
 * end time and completes the metrics, and close reports the final count, the first-byte time and
 * the end time. Every delegated call that throws IOException first stamps the end time and records
 * an error through HttpMetricsUtils, then rethrows. Timestamps come from the injected Clock, and
 * the state is plain fields with no locking.
 */
package app.instrumentation;

import java.io.IOException;
import java.io.InputStream;

import app.stats.RequestMetrics;

import timing.Clock;

public final class TrackingInputStream extends InputStream {

    private final InputStream delegate;
    private final RequestMetrics metrics;
    private final Clock clock;

    /**
     * -1 marks "not yet recorded" for bytesRead and endTime; close reports bytesRead only once it
     * has moved off -1. The first count replaces the marker instead of being added to it, and a
     * read past the end adds nothing.
     */
    private long bytesRead = -1;
    /**
     * Starts as the metrics' start time. A read or skip replaces it with the clock's time only
     * when that value is -1, and close passes it on as the first-byte time unless it is still -1.
     */
    private long startTime;
    /**
     * Set once, by the first end-of-stream read or by close, whichever comes first.
     */
    private long endTime = -1;

    public TrackingInputStream(final InputStream delegate, final RequestMetrics metrics, final Clock clock) {
        this.clock = clock;
        this.delegate = delegate;
        this.metrics = metrics;
        this.startTime = metrics.getStartTime();
    }

    /**
     * Passes through without touching counts or times; only a failure is recorded.
     */
    @Override
    public int available() throws IOException {
        try {
            return delegate.available();
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        // The clock is read before the delegate is closed, so a slow close does not lengthen the
        // reported end time. If end of stream was already seen, that earlier time is kept.
        final long now = clock.now();
        if (endTime == -1) {
            endTime = now;
        }
        try {
            delegate.close();
            // Skipped while the count is still -1, so a stream closed before any read reports no
            // byte count, while a read that returned 0 bytes makes close report 0.
            if (bytesRead != -1) {
                metrics.setBytesReceived(bytesRead);
            }
            if (startTime != -1) {
                metrics.setFirstByteTime(startTime);
            }
            metrics.setEndTime(endTime);
            // complete runs here whether or not an earlier end-of-stream read already called it.
            metrics.complete();
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

    /**
     * mark and markSupported delegate without metrics, and reset subtracts nothing, so bytes
     * re-read after a reset are added to the count again.
     */
    @Override
    public void mark(int readlimit) { 
        delegate.mark(readlimit);
    }

    @Override
    public boolean markSupported() { 
        return delegate.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            final int b = delegate.read();
            final long now = clock.now();
            if (startTime == -1) {
                startTime = now;
            }
            // End of stream is reported only the first time. A later -1 from the delegate neither
            // moves the end time nor completes again, and adds nothing to the count.
            if (b == -1 && endTime == -1) {
                endTime = now;
                metrics.setEndTime(now);
                metrics.complete();
            } else if (b != -1) {
                // Math.max turns the -1 marker into 0 before adding, so the first byte gives a
                // count of 1, not 0.
                bytesRead = Math.max(bytesRead, 0) + 1;
                metrics.setBytesReceived(bytesRead);
            }
            return b;
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        try {
            int count = delegate.read(b);
            final long now = clock.now();
            if (startTime == -1) {
                startTime = now;
            }
            if (count == -1 && endTime == -1) {
                endTime = now;
                metrics.setEndTime(now);
                metrics.complete();
            } else if (count != -1) {
                // Example: reads of 100 and then 50 bytes give max(-1,0)+100 = 100, then 150. A
                // read returning 0 moves the count from -1 to 0, so close will report it.
                bytesRead = Math.max(bytesRead, 0) + count;
                metrics.setBytesReceived(bytesRead);
            }
            return count;
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            final int count = delegate.read(b, off, len);
            final long now = clock.now();
            if (startTime == -1) {
                startTime = now;
            }
            if (count == -1 && endTime == -1) {
                endTime = now;
                metrics.setEndTime(now);
                metrics.complete();
            } else if (count != -1) {
                bytesRead = Math.max(bytesRead, 0) + count;
                metrics.setBytesReceived(bytesRead);
            }
            return count;
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

    @Override
    public void reset() throws IOException { 
        try {
            delegate.reset();
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }

    /**
     * Skipped bytes are added to the same count as read bytes, so after reading 5 and skipping 10
     * the reported total is 15. Unlike read, this path does not call complete.
     */
    @Override
    public long skip(long n) throws IOException {
        try {
            final long count = delegate.skip(n);
            final long now = clock.now();
            if (startTime == -1) {
                startTime = now;
            }
            if (count == -1 && endTime == -1) {
                endTime = now;
                metrics.setEndTime(now);
            } else {
                bytesRead = Math.max(bytesRead, 0) + count;
                metrics.setBytesReceived(bytesRead);
            }
            return count;
        } catch (IOException e) {
            metrics.setEndTime(clock.now());
            HttpMetricsUtils.recordError(metrics);
            throw e;
        }
    }
}
