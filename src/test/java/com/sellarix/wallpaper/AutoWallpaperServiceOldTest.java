/*
 * Drives AutoWallpaperServiceOld's engine under Robolectric with a TestSurfaceHolder in place of
 * its surface, so each drawn frame becomes a bitmap whose shadow description names the image file
 * drawn into it. Each test stores a '#'-joined list of image paths and an interval index in
 * AppPreferences, makes the engine visible, then advances the main looper's clock to see when the
 * next image appears. The holder must be attached before onVisibilityChanged(true), because the
 * first frame is checked right after that call.
 */
package com.sellarix.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.prefs.AppPreferences;
import app.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AutoWallpaperServiceOldTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // Dropping the static instance makes getInstance build preferences again for this test's
        // application instead of reusing one from an earlier test.
        AppPreferences.instance = null;
        prefs = AppPreferences.getInstance(context);
    }

    /**
     * Writes a solid-colour 60x90 PNG into the files directory and returns its path; the frame
     * checks look for this file name in the bitmap's description.
     */
    private String image(String name, int color) throws IOException {
        File file = new File(context.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void drawsTheFirstImageAndTheNextOnceTheIntervalHasPassed() throws Exception {
        prefs.setImages(image("first.png", Color.RED) + "#" + image("second.png", Color.BLUE));
        // Index 0 selects AppConfig.intervalMillis[0] as the time between images, which the test
        // reads back to advance the clock.
        prefs.setTimeDurationIndex(0);
        WallpaperService.Engine engine = Robolectric.setupService(AutoWallpaperServiceOld.class).onCreateEngine();
        TestSurfaceHolder holder = TestSurfaceHolder.attachTo(engine);

        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(holder.frame).getDescription().contains("first.png"));
        long interval = (long) AppConfig.intervalMillis[0];
        // One second short of the interval the first image must still be showing; the last second
        // then crosses it, so the switch happens at the interval and not before.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(interval - 1000));
        assertTrue(shadowOf(holder.frame).getDescription().contains("first.png"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        String frame = shadowOf(holder.frame).getDescription();
        // The description is passed as the failure message, so a mismatch shows which images were
        // drawn.
        assertTrue(frame, frame.contains("second.png") && !frame.contains("first.png"));
    }

    @Test
    public void aStoredImageThatWasDeletedIsSkipped() throws Exception {
        // The first path is never written and names a missing file, so the engine is expected to
        // start at the second entry and move on to the third.
        prefs.setImages(new File(context.getFilesDir(), "deleted.png").getPath() + "#"
                + image("second.png", Color.RED) + "#" + image("third.png", Color.BLUE));
        prefs.setTimeDurationIndex(0);
        WallpaperService.Engine engine = Robolectric.setupService(AutoWallpaperServiceOld.class).onCreateEngine();
        TestSurfaceHolder holder = TestSurfaceHolder.attachTo(engine);

        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(holder.frame).getDescription().contains("second.png"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) AppConfig.intervalMillis[0]));
        assertTrue(shadowOf(holder.frame).getDescription().contains("third.png"));
    }

    @Test
    public void stopServiceBroadcastStopsIt() {
        // The service is created and started so it is running when the broadcast arrives; idling
        // the looper delivers the broadcast before the check.
        AutoWallpaperServiceOld service = Robolectric.buildService(AutoWallpaperServiceOld.class).create().startCommand(0, 1).get();

        context.sendBroadcast(new Intent("stopservice"));
        shadowOf(getMainLooper()).idle();

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
