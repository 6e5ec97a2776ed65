/*
 * Presents a sequence of files as one InputStream, with at most one file open at a time. Reaching
 * the end of one file closes it and opens the next. A null current stream marks the end of all
 * data.
 */
package app.executor;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;

// Reads the given files one after another as a single stream.
public final class ConcatenatedFileStream extends InputStream {
    private final Enumeration<File> files;
    @Nullable
    private InputStream currentStream;

    /**
     * Opens the first file right away, so a missing first file makes the constructor throw
     * FileNotFoundException.
     */
    public ConcatenatedFileStream(Enumeration<File> files) throws IOException {
        this.files = files;
        this.openNextStream();
    }

    /**
     * Closes the open file before advancing. When the enumeration is exhausted, currentStream
     * becomes null, which every read treats as end of stream.
     */
    final void openNextStream() throws IOException {
        if (this.currentStream != null) {
            this.currentStream.close();
        }

        InputStream nextStream = null;
        if (this.files.hasMoreElements()) {
            nextStream = new FileInputStream(this.files.nextElement());
        }
        this.currentStream = nextStream;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        if (this.currentStream != null) {
            this.currentStream.close();
            this.currentStream = null;
        }
    }

    @Override
    public final int read() throws IOException {
        // Loops so that empty files are skipped: a zero-byte file returns -1 at once and only
        // advances to the next one.
        while (this.currentStream != null) {
            int c = this.currentStream.read();
            if (c != -1) {
                return c;
            }

            this.openNextStream();
        }

        return -1;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (this.currentStream == null) {
            return -1;
        } else {
            Objects.requireNonNull(b);
            if (off >= 0 && len >= 0 && len <= b.length - off) {
                if (len == 0) {
                    return 0;
                } else {
                    // One call returns bytes from a single file and never spans two. The bounds
                    // check above runs only while a file is still open.
                    do {
                        int c = this.currentStream.read(b, off, len);
                        if (c > 0) {
                            return c;
                        }

                        this.openNextStream();
                    } while (this.currentStream != null);

                    return -1;
                }
            } else {
                throw new IndexOutOfBoundsException();
            }
        }
    }
}
