/*
 * A thread that does no work of its own: run only posts a BlurRunnable to the fragment activity's
 * UI thread, so the blur itself happens there.
 */
package app.detail;

import android.graphics.Bitmap;
import android.util.Log;

 class BlurThread extends Thread {
     final Bitmap bitmap;

     BlurThread(PreviewLoadListener listener, Bitmap bitmap) {
         this.listener = listener;
         this.bitmap = bitmap;
     }

     final PreviewLoadListener listener;

     @Override
     public void run() {
         super.run();
         try {
             listener.fragment.activity.runOnUiThread(new BlurRunnable(this));
         } catch (Exception exception) {
             exception.printStackTrace();
             Log.e("ERROR", exception.getMessage() + "");
         }
     }
 }
