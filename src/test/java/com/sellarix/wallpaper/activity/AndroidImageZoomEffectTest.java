/*
 * Opens AndroidImageZoomEffect with a file path in its "path" extra and checks both outcomes of
 * the image load. A readable image fills the full-screen view with its pixels and hides the
 * progress view, while a path that cannot load shows a toast and finishes the screen. NATIVE
 * graphics mode gives real bitmap pixels, so the colour can be read back.
 */
package com.sellarix.wallpaper.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sellarix.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidImageZoomEffectTest {

    private static AndroidImageZoomEffect open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidImageZoomEffect.class).putExtra("path", path);
        return Robolectric.buildActivity(AndroidImageZoomEffect.class, intent).setup().get();
    }

    /** Glide decodes on its own threads and answers on the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 s, idling the looper between; it does
        // not fail on timeout, so each test makes its own assertion afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheImageAtItsPath() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zoom.png");
        Bitmap red = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AndroidImageZoomEffect activity = open(file.getAbsolutePath());
        ImageView image = activity.findViewById(R.id.fullScreenImageView);
        waitFor(() -> image.getDrawable() != null);

        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel of the shown bitmap must be the solid red written to the file, showing
        // that the file at the path was decoded.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
    }

    @Test
    public void aPathThatCannotLoadIsReportedAndTheScreenCloses() throws Exception {
        AndroidImageZoomEffect activity = open("/no/such/image.png");
        // Finishing is the sign that the load failure was handled, and the toast and hidden
        // progress view are checked after it.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("unable to load", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
    }
}
