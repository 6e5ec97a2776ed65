package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Stand-in for the blur loader library: {@code with(context).from(bitmap).radius(r).async(b).into(view)}
 * blurs a copy of the bitmap (a box blur, three passes each way, close to a Gaussian one) and
 * shows it in the view; with async the blur runs on a worker thread and the view gets it on the
 * main thread.
 */
public class BlurImageLoader {
    private Bitmap source;
    private float radius = 10f;
    private boolean async;

    public static BlurImageLoader with(Context context) {
        return new BlurImageLoader();
    }

    public BlurImageLoader from(Bitmap bitmap) {
        source = bitmap;
        return this;
    }

    public BlurImageLoader radius(float radius) {
        this.radius = radius;
        return this;
    }

    public BlurImageLoader async(boolean async) {
        this.async = async;
        return this;
    }

    public void into(final ImageView view) {
        if (!async) {
            view.setImageBitmap(blur(source, Math.round(radius)));
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap blurred = blur(source, Math.round(radius));
            main.post(() -> view.setImageBitmap(blurred));
        }, "BlurImageLoader").start();
    }

    static Bitmap blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            // Each call blurs the rows and writes them transposed, so two calls blur both ways.
            blurRowsTransposed(pixels, buffer, width, height, radius);
            blurRowsTransposed(buffer, pixels, height, width, radius);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** A running sum over 2r+1 pixels of each row, edge pixels repeated; row y becomes column y. */
    private static void blurRowsTransposed(int[] in, int[] out, int width, int height, int radius) {
        int window = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                int leaving = in[row + Math.max(x - radius, 0)];
                int entering = in[row + Math.min(x + radius + 1, width - 1)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }
}
