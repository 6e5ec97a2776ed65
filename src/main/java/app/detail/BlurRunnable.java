/*
 * Applies a blurred copy of a preview bitmap as the background of the listener's image view.
 * BlurThread posts it to the UI thread and supplies both the bitmap and the listener.
 */
package app.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import app.util.AppUtils;

class BlurRunnable implements Runnable {
    final BlurThread thread;

    BlurRunnable(BlurThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        try {
            Bitmap blurBack = AppUtils.blurBitmap(thread.bitmap, 25, thread.listener.fragment
                    .activity);
            BitmapDrawable ob = new BitmapDrawable(thread.listener.fragment.activity
                    .getResources(), blurBack);

            // The blur is set as the background, not as the image, so anything the view draws as
            // content stays on top of it.
            thread.listener.imageView.setBackground(ob);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("ERROR", exception.getMessage() + "");

        }
    }
}
