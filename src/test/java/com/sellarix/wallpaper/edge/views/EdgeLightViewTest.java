/*
 * Checks EdgeLightView on real pixels, since native graphics mode makes the canvas fill the
 * bitmap. It tests that the border is painted around the notch, hole and infinity cut-outs and
 * left clear inside them, and that it changes from one frame to the next. It also tests that
 * particle shapes load from drawables and asset folders, both on the view and through ThemeDrawer
 * into ThemeRenderer. Every view is a freshly laid out 200×400 instance with the same border, and
 * each frame is a new draw into a blank bitmap.
 */
package com.sellarix.wallpaper.edge.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.sellarix.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import prefs.Prefs;
import render.ThemeRenderer;
import settings.AppConstants;
import themes.ThemeDrawer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeLightViewTest {
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.RED};
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The layout comes before any drawing because a view that has not been laid out has zero width
     * and height; setBorder's arguments are passed as they stand.
     */
    private EdgeLightView view() {
        EdgeLightView view = new EdgeLightView(context, null);
        view.layout(0, 0, 200, 400);
        view.setBorder(10, 8, 20, 20, "line", COLORS);
        return view;
    }

    /**
     * The bitmap has the view's own size, so the coordinates in the assertions are the view's
     * coordinates; a blank ARGB_8888 bitmap starts fully transparent, which is why untouched
     * pixels read as 0.
     */
    private static Bitmap frame(EdgeLightView view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scans every pixel, up to 80,000 of them for 200×400, and stops at the first exact ARGB
     * match, so blended or anti-aliased copies of the colour don't count.
     */
    private static boolean shows(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the middle pixel as the colour that identifies a shape image, which assumes the shape
     * covers its own centre.
     */
    private int centreOf(Bitmap shape) {
        return shape.getPixel(shape.getWidth() / 2, shape.getHeight() / 2);
    }

    private int asset(String path) throws IOException {
        return centreOf(BitmapFactory.decodeStream(context.getAssets().open(path)));
    }

    @Test
    public void drawsTheBorderAroundTheCutOutsAndMovesItEachFrame() {
        EdgeLightView view = view();
        view.setNotch(true, 60, 40, 30, 5, 5);
        view.setHole("Circle", 100, 300, 20, 20);
        view.setInfinity("No", 0, 0, 0, 0, 0);
        Bitmap first = frame(view);
        // x=4 lies inside the first 10 px of the left edge at mid-height, so the border must be
        // painted there.
        assertNotEquals(0, Color.alpha(first.getPixel(4, 200)));
        // The middle of the screen stays fully transparent because only the edges are drawn.
        assertEquals(0, first.getPixel(100, 150));
        // The top centre lies inside the notch set just above, so nothing is painted there.
        assertEquals(0, first.getPixel(100, 4));
        // Just below the notch, at y=34, the border is painted again, which shows that it follows
        // the notch's outline rather than stopping at it.
        assertNotEquals(0, Color.alpha(first.getPixel(100, 34)));
        // y=280 is 20 px above the hole centred at (100,300), which is where the ring around the
        // hole is expected.
        assertNotEquals(0, Color.alpha(first.getPixel(100, 280)));
        assertEquals(0, first.getPixel(100, 300));
        // The same pixel differs in a second frame, which is how the test sees the border move
        // between draws.
        assertNotEquals(first.getPixel(4, 200), frame(view).getPixel(4, 200));

        view.setNotch(false, 0, 0, 0, 0, 0);
        view.setInfinity("U", 60, 30, 5, 10, 60);
        view.setLandscape(true);
        Bitmap landscape = frame(view);
        // With the notch off, the U infinity cut-out and landscape on, the left edge at mid-height
        // is clear and x=34 is painted, so the cut-out now sits on the left side.
        assertEquals(0, landscape.getPixel(4, 200));
        assertNotEquals(0, Color.alpha(landscape.getPixel(34, 200)));
        // The top edge is painted again now that the notch is off.
        assertNotEquals(0, Color.alpha(landscape.getPixel(100, 4)));
    }

    @Test
    public void particleShapesComeFromTheNumberedDrawablesAndTheAssetFolders() throws Exception {
        EdgeLightView view = view();
        // With an empty folder the shape comes from the drawable named heart, and it is asserted
        // on the very next frame.
        view.loadShape("heart", "");
        assertTrue(shows(frame(view), centreOf(BitmapFactory.decodeResource(context.getResources(), R.drawable.heart))));
        view.loadShape("emoji1", "emoji");
        // A folder shape may arrive later, so this loop polls up to 100 times, 20 ms apart (about
        // 2 s in all), and idles the main looper each time so that work posted to it runs. The
        // test expects "emoji1" in folder "emoji" to give emoji/1_square.png.
        for (int i = 0; i < 100 && !shows(frame(view), asset("emoji/1_square.png")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(frame(view), asset("emoji/1_square.png")));

        ThemeRenderer renderer = new ThemeRenderer(context);
        ThemeDrawer drawer = new ThemeDrawer(renderer, context, 200, 400);
        // Both keys are written before applyShape so that the drawer reads them; "love2" in "love"
        // is expected to give love/2_triangle.png.
        Prefs.putString(Prefs.KEY_SHAPE, "love2", context);
        Prefs.putString(Prefs.KEY_SHAPE_FOLDER, "love", context);
        drawer.applyShape(AppConstants.wallpaperConfig);
        Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(bitmap));
        assertTrue(shows(bitmap, asset("love/2_triangle.png")));
    }
}
