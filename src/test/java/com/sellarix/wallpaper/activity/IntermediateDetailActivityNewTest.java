/*
 * Opens the carousel for a photo post and waits for three rows: the post and its similar posts. It
 * checks that the background is a blurred copy of the centred post's thumbnail, and that tapping
 * the first row starts PhotoDetailActivity with the post and its thumbnail path. A clock post's
 * tap starts PIPActivity with its clock file URL instead. NATIVE graphics mode makes bitmaps hold
 * real pixels, so the blurred colour can be read back.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.Post;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.util.AppUtils;

/** The carousel of a post and its similar posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntermediateDetailActivityNewTest {
    @Rule
    public final TestRule screens = PostScreens.rule();

    /**
     * Taps the image of the row at adapter position 0 and returns the intent it started, or null
     * if none was started.
     */
    private static Intent tapCentred(IntermediateDetailActivityNew carousel) {
        RecyclerView list = carousel.findViewById(R.id.listView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.post_image).performClick();
        return shadowOf(carousel).getNextStartedActivity();
    }

    @Test
    public void aPostComesWithItsSimilarPostsOverItsBlurAndOpensInItsDetail() {
        Post photo = PostScreens.post("1", "1");
        IntermediateDetailActivityNew carousel = PostScreens.open(IntermediateDetailActivityNew.class,
                PostScreens.intent(IntermediateDetailActivityNew.class, photo).putExtra("isTrending", true).putExtra("category", photo.getCategory()));
        RecyclerView list = carousel.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // the background: the centred post's thumbnail, one colour at the stand-in, blurred
        ImageView background = carousel.findViewById(R.id.backgroundImg);
        waitFor(() -> background.getDrawable() != null);
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // The centre pixel is read because it is the least affected by the blur's falloff at the
        // edges.
        int colour = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        // The expected colour is the hashCode of the thumbnail's file name, read as an ARGB int.
        int expected = "p1.jpg".hashCode();
        // Only red and blue are compared, each within 7 levels, because blurring shifts values
        // slightly.
        assertTrue(Math.abs(Color.red(colour) - Color.red(expected)) < 8 && Math.abs(Color.blue(colour) - Color.blue(expected)) < 8);

        Intent detail = tapCentred(carousel);
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((Post) detail.getSerializableExtra("post")).getPostId());
        assertTrue(detail.getBooleanExtra("isTrending", false));
        // finalPath1 is the CDN base, then thumb/, then the file name.
        assertEquals(AppUtils.getCdnUrl() + "thumb/p1.jpg", detail.getStringExtra("finalPath1"));

        Post clock = PostScreens.post("4", "41");
        Intent pip = tapCentred(PostScreens.open(IntermediateDetailActivityNew.class,
                PostScreens.intent(IntermediateDetailActivityNew.class, clock).putExtra("isClockWall", true)));
        assertEquals(PIPActivity.class.getName(), pip.getComponent().getClassName());
        assertEquals(AppUtils.getCdnUrl() + "clock_file/c41.png", pip.getStringExtra("path"));
    }
}
