/*
 * Checks two things: that each executor provider hands out an executor running on its own named
 * thread, and that ConcatenatedFileStream reads several files as one stream.
 */
package app.executor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExecutorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void providedExecutorsRunOnTheirNamedThreads() throws Exception {
        // get is cast to ExecutorService so the test can submit a Callable and shut the executor
        // down.
        ExecutorService assetPacks = (ExecutorService) new BackgroundExecutorProvider().get();
        ExecutorService updates = (ExecutorService) new UpdateExecutorProvider().get();
        // The submitted task reports the name of the thread it ran on.
        assertEquals("AssetPackBackgroundExecutor", assetPacks.submit(() -> Thread.currentThread().getName()).get());
        assertEquals("UpdateListenerExecutor", updates.submit(() -> Thread.currentThread().getName()).get());
        // Shutting down stops the provided threads from outliving the test.
        assetPacks.shutdown();
        updates.shutdown();
    }

    @Test
    public void concatenatedFileStreamReadsTheFilesInOrderAsOneStream() throws Exception {
        File first = write("a.part", "wall");
        File empty = write("b.part", "");
        File last = write("c.part", "paper");
        // The empty file in the middle must not end the stream early. Reading goes straight from
        // "wall" on to "paper".
        try (InputStream in = new ConcatenatedFileStream(Collections.enumeration(Arrays.asList(first, empty, last)))) {
            // One byte is read on its own, then readAllBytes takes the rest across the file
            // boundary.
            assertEquals('w', in.read());
            assertEquals("allpaper", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // After the last file, the stream signals its end with -1.
            assertEquals(-1, in.read());
        }
    }

    private File write(String name, String text) throws Exception {
        // TemporaryFolder deletes these files after each test.
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
