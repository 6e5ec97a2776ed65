/*
 * Opens NotificationOpenScreen with a post extra and waits until both the image and its blurred
 * copy are shown. Tapping the image starts PhotoDetailActivity for a photo, with the post and a
 * one-item post list, or PIPActivity for a clock, with the clock file URL. The cross finishes the
 * screen with RESULT_OK. A favourite posted on AdManager's channel 6 while the screen is open is
 * carried into the clock intent. Without a post, the screen finishes at once.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.Post;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ads.AdManager;
import app.util.AppUtils;

/** The post that a push opens (NotificationOpenScreen). */
@RunWith(RobolectricTestRunner.class)
public class NotificationOpenScreenTest {
    @Rule
    public final TestRule screens = PostScreens.rule();

    /**
     * Waits on both drawables, since the image and its blur load separately. A screen that never
     * gets a post would time out here, which is why the last test opens directly.
     */
    private static NotificationOpenScreen open(Intent intent) {
        NotificationOpenScreen screen = PostScreens.open(NotificationOpenScreen.class, intent);
        ImageView image = screen.findViewById(R.id.image);
        ImageView blur = screen.findViewById(R.id.blur_view);
        waitFor(() -> image.getDrawable() != null && blur.getDrawable() != null);
        return screen;
    }

    @Test
    public void thePostShowsOverItsBlurItsImageOpensTheDetailAndTheCrossCloses() {
        Post photo = PostScreens.post("1", "1");
        NotificationOpenScreen screen = open(PostScreens.intent(NotificationOpenScreen.class, photo));
        // The loading view is gone once both images are shown.
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        assertEquals(screen.getString(R.string.notification_post_title), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(screen.getString(R.string.notification_post_subtitle), ((TextView) screen.findViewById(R.id.subtitle)).getText().toString());

        screen.findViewById(R.id.image).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((Post) detail.getSerializableExtra("post")).getPostId());
        // post_list carries only the opened post.
        assertEquals(List.of("1"), PostScreens.ids((List<Post>) detail.getSerializableExtra("post_list")));

        screen.findViewById(R.id.cross_end).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aClockOpensTheClockScreenWithTheFavouriteMadeElsewhere() {
        Post clock = PostScreens.post("4", "41");
        NotificationOpenScreen screen = open(PostScreens.intent(NotificationOpenScreen.class, clock).putExtra("isClockWall", true));
        // A post carrying only is_fav "1" is sent on channel 6 with code 10. The screen is
        // expected to copy that flag into its own post.
        Post favourited = new Post();
        favourited.setIs_fav("1");
        AdManager.getInstance().getChannel(6).post(10, favourited);

        screen.findViewById(R.id.image).performClick();
        Intent pip = shadowOf(screen).getNextStartedActivity();
        assertEquals(PIPActivity.class.getName(), pip.getComponent().getClassName());
        assertEquals(AppUtils.getCdnUrl() + "clock_file/c41.png", pip.getStringExtra("path"));
        assertEquals("1", ((Post) pip.getSerializableExtra("post")).getIs_fav());
    }

    @Test
    public void withoutAPostTheScreenCloses() {
        NotificationOpenScreen screen = PostScreens.open(NotificationOpenScreen.class,
                new Intent(PostScreens.context(), NotificationOpenScreen.class).putExtra("isClockWall", true));
        // Only the clock flag is passed, with no post extra.
        assertTrue(screen.isFinishing());
    }
}
