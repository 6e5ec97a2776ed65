/*
 * Opens PIPActivity for clock post 41 with its clock file URL. The screen downloads the clock's
 * five parts, showing n/5 progress, then shows the apply button and a preview whose hands redraw
 * each second. The favourite menu toggles is_fav, records 41 in the pending like or unlike clock
 * preference, and posts on channel 6. Applying stores the images and hours in preferences and
 * starts the system's live wallpaper chooser for ClockWallpaperService. A part that fails to
 * download shows a toast and closes the screen; a background image is scaled to the screen width
 * and centred vertically.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.livewallpaper.ClockWallpaperService;
import com.sellarix.wallpaper.model.Post;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.prefs.AppPreferences;
import app.util.AppUtils;

/** The clock detail: its parts download, its preview ticks, it applies as the clock wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class PIPActivityTest {
    @Rule
    public final TestRule screens = PostScreens.rule();

    @Test
    public void theClocksPartsDownloadItsPreviewTicksAndApplyingMakesItTheClockWallpaper() {
        Post clock = PostScreens.post("4", "41");
        PIPActivity screen = PostScreens.open(PIPActivity.class, PostScreens.intent(PIPActivity.class, clock)
                .putExtra("path", AppUtils.getCdnUrl() + "clock_file/c41.png"));
        TextView progress = screen.findViewById(R.id.progress_text2);
        // The progress bar going away marks all five downloads as done.
        waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("5/5", progress.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_apply).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.image)).getDrawable());

        ImageView hands = screen.findViewById(R.id.imageView_clock);
        Drawable before = hands.getDrawable();
        // Advances the main looper by one second. The hands drawable must be replaced, which shows
        // the preview ticked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(before, hands.getDrawable());

        // Recording of channel 6 starts here, so only the two toggles below are captured, each as
        // 10:41.
        List<String> told = PostScreens.events(6);
        shadowOf(screen).clickMenuItem(R.id.menu_favorite);
        assertEquals("1", screen.post.getIs_fav());
        // Favouriting queues 41 as a like; the second toggle below queues it as an unlike.
        assertEquals("41", AppPreferences.getInstance(screen).getIsLikeCountClock());
        shadowOf(screen).clickMenuItem(R.id.menu_favorite);
        assertEquals("0", screen.post.getIs_fav());
        assertEquals("41", AppPreferences.getInstance(screen).getIsUnlikeCountClock());
        assertEquals(List.of("10:41", "10:41"), told);

        screen.findViewById(R.id.button_apply).performClick();
        // The chooser can start later than the click, so this polls with peek, which doesn't
        // consume the intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(screen, ClockWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        AppPreferences stored = AppPreferences.getInstance(screen);
        assertFalse(stored.getPipImage().isEmpty() || stored.getPipPhotoBlur().isEmpty() || stored.getHours().isEmpty());
        assertTrue(stored.isClockUpdate());
        // Applying also queues 41 as a clock download.
        assertEquals("41", stored.getIsDownloadCountClock());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClockPartThatFailsToDownloadIsToldAndClosesTheScreen() {
        Post clock = PostScreens.post("4", "41");
        // The seconds part is replaced with a file the server lacks, so one of the five downloads
        // fails.
        clock.setSeconds("missing.png");
        PIPActivity screen = PostScreens.open(PIPActivity.class, PostScreens.intent(PIPActivity.class, clock)
                .putExtra("path", AppUtils.getCdnUrl() + "clock_file/c41.png"));
        waitFor(screen::isFinishing);
        assertEquals("The clock could not be loaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp")
    public void aBackgroundThatFitsTheScreensWidthIsCenteredUnstretched() {
        PIPActivity screen = PostScreens.open(PIPActivity.class, PostScreens.intent(PIPActivity.class, PostScreens.post("4", "41"))
                .putExtra("path", AppUtils.getCdnUrl() + "clock_file/c41.png"));
        waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView_background_real)).getDrawable()).getBitmap();
        // the 90 x 160 image fits the 320 px width as 320 x 568, with 36 px left above and below
        assertEquals(Color.TRANSPARENT, shown.getPixel(160, 10));
        // A row inside the image band, which runs from 36 to 604, is fully opaque.
        assertEquals(255, Color.alpha(shown.getPixel(160, 320)));
        // 630 lies below 604 (36 + 568), so it falls in the empty band under the image.
        assertEquals(Color.TRANSPARENT, shown.getPixel(160, 630));
    }
}
