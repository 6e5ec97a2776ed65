/*
 * Runs ClockWallpaperService's engine against a TestSurfaceHolder and reads each frame from the
 * legacy canvas record. An applied clock should draw the stored photo, the face and three hand
 * bitmaps rotated about the centre. With no clock applied, plain line hands are drawn on black,
 * and a surface made again is drawn again. ClockRenderer should turn the hands to the angles for a
 * given time. Images are stored as Base64 PNG strings in AppPreferences, and each test gets a
 * fresh AppPreferences.
 */
package com.sellarix.wallpaper.livewallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.util.Base64;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.TestSurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.GregorianCalendar;

import app.prefs.AppPreferences;
import clock.ClockRenderer;

/**
 * Robolectric's default (legacy) graphics keep a record of what a canvas draws rather than
 * turned pixels, so the frames are read from that record.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockWallpaperServiceTest {
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // The static instance is nulled before getInstance, so each test starts without an
        // instance left over from an earlier test.
        AppPreferences.instance = null;
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A bitmap stored as PIPActivity stores it: compressed, then Base64. */
    private static String stored(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect, and every pixel keeps the
        // exact colour given.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    private TestSurfaceHolder drawFrame() throws Exception {
        // Each call sets up a new service and engine, so no state carries over between calls apart
        // from the preferences.
        WallpaperService.Engine engine = Robolectric.setupService(ClockWallpaperService.class).onCreateEngine();
        TestSurfaceHolder holder = TestSurfaceHolder.attachTo(engine);
        // A 200×300 surface puts the centre at (100,150), which is the pivot that the rotation
        // assertions look for.
        engine.onSurfaceChanged(holder, 0, 200, 300);
        // Work the engine posted to the main looper only runs on idle, so the frame is drawn only
        // after this call.
        shadowOf(getMainLooper()).idle();
        return holder;
    }

    @Test
    public void appliedClockDrawsThePhotoTheFaceAndTheHandsAboutTheCentre() throws Exception {
        prefs.setPipPhotoBlur(stored(Color.RED, 100, 150));
        prefs.setPipImage(stored(Color.BLUE, 80, 80));
        prefs.setHours(stored(Color.GREEN, 80, 80));
        prefs.setMinutes(stored(Color.YELLOW, 80, 80));
        prefs.setSecondKey(stored(Color.CYAN, 80, 80));
        prefs.setIsClockUpdate(true);

        String frame = shadowOf(drawFrame().frame).getDescription();

        // The 100×150 photo is drawn stretched over the whole 200×300 surface from the origin.
        assertTrue(frame, frame.contains("at (0.0,0.0) with height=300.0 and width=200.0"));
        // The 80×80 face is centred on the surface: 100−40=60 and 150−40=110.
        assertTrue(frame, frame.contains("at (60,110)"));
        // Splitting on the pattern gives one more piece than there are matches, so 3 means three
        // hands were each drawn with a rotation about (100,150).
        assertEquals(frame, 3, frame.split("post=\\[rotate [0-9.]+ 100.0 150.0]").length - 1);
        // Drawing the frame is expected to clear the update flag that was set above.
        assertFalse(prefs.isClockUpdate());
    }

    @Test
    public void withNoClockAppliedPlainHandsAreDrawn() throws Exception {
        TestSurfaceHolder holder = drawFrame();

        // Concatenating Color.BLACK writes its int value, which is the form in which the record
        // writes a colour fill.
        assertTrue(shadowOf(holder.frame).getDescription().contains("draw color " + Color.BLACK));
        // Three drawLine calls on the holder's canvas, one per plain hand.
        assertEquals(3, shadowOf(holder.canvas).getLinePaintHistoryCount());
    }

    @Test
    public void aSurfaceMadeAgainDrawsTheClockAgain() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(ClockWallpaperService.class).onCreateEngine();
        TestSurfaceHolder holder = TestSurfaceHolder.attachTo(engine);
        engine.onSurfaceChanged(holder, 0, 200, 300);
        // The surface is destroyed and created again before being resized and shown, and the
        // looper is idled only after the whole sequence.
        engine.onSurfaceDestroyed(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 200, 300);
        engine.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idle();

        // The three line hands still reach the canvas after the surface comes back.
        assertEquals(3, shadowOf(holder.canvas).getLinePaintHistoryCount());
    }

    @Test
    public void handsTurnToTheGivenTime() {
        prefs.setHours(stored(Color.GREEN, 80, 80));
        prefs.setMinutes(stored(Color.YELLOW, 80, 80));
        prefs.setSecondKey(stored(Color.CYAN, 80, 80));
        ClockRenderer renderer = new ClockRenderer(RuntimeEnvironment.getApplication());
        int[] colors = {R.color.number_color_1, R.color.number_color_2, R.color.number_color_3};

        Bitmap halfPastThree = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        // At 15:30:15 the hour hand is at (15 mod 12)×30 + 30×0.5 = 105°, the minute hand at 30×6
        // = 180° and the second hand at 15×6 = 90°.
        renderer.render(100, 150, -1, new GregorianCalendar(2024, 0, 1, 15, 30, 15).getTime(), new Paint(), colors, true);
        renderer.draw(new Canvas(halfPastThree));
        Bitmap nineOClock = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        // At 21:00:45 the hour hand is at 9×30 = 270°, the minute hand at 0° and the second hand
        // at 45×6 = 270°, so a single 270 check covers two hands.
        renderer.render(100, 150, -1, new GregorianCalendar(2024, 0, 1, 21, 0, 45).getTime(), new Paint(), colors, true);
        renderer.draw(new Canvas(nineOClock));

        String first = shadowOf(halfPastThree).getDescription();
        String second = shadowOf(nineOClock).getDescription();
        assertTrue(first, first.contains("rotate 105.0 100.0 150.0]") && first.contains("rotate 180.0 100.0 150.0]")
                && first.contains("rotate 90.0 100.0 150.0]"));
        assertTrue(second, second.contains("rotate 270.0 100.0 150.0]") && second.contains("rotate 0.0 100.0 150.0]"));
    }
}
