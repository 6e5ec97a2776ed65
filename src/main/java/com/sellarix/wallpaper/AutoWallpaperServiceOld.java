/*
 * Cycles a live wallpaper through the image files whose paths are stored in preferences joined by
 * "#", showing each for one interval. The engine's frameTask runs once a second through its
 * handler, raises frameCounter and calls drawFrame. drawFrame moves to the next existing file once
 * the counter reaches the interval in seconds, and wraps back to the first file at pageCount.
 * While the wallpaper is hidden the tick stops, and the seconds spent hidden are added back on
 * return through lastBlockTime, a field of the service. A "stopservice" broadcast stops the
 * service, and the engine's onDestroy unregisters that receiver.
 */
package com.sellarix.wallpaper;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import app.prefs.AppPreferences;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;

import java.io.File;

public class AutoWallpaperServiceOld extends WallpaperService {
    /**
     * Wall-clock milliseconds when the wallpaper was last hidden, or 0 when no hidden span is
     * pending; accumulateBlockTime turns it into whole elapsed seconds.
     */
    double lastBlockTime = 0;
    /**
     * Length of one image's turn in milliseconds, read from AppConfig.intervalMillis at the index
     * stored in preferences; drawFrame compares it in seconds, so 10000 means 10 ticks.
     */
    double intervalMs = 1000;
    AppPreferences preferences;
    public BroadcastReceiver stopReceiver;
    /**
     * Number of stored paths whose file exists at the last count; drawFrame draws nothing while it
     * is 0 and wraps imageIndex at it.
     */
    private int pageCount = 0;

    /**
     * Recounts from zero, so a file deleted since the last count drops out; it runs only at
     * service start and engine creation, so the list is not rechecked between those.
     */
    private void countPages() {
        pageCount = 0;
        String path[] = preferences.getImages().split("#");
        for (int i = 0; i < path.length; i++) {
            if (new File(path[i]).exists()) {
                pageCount++;
            }
        }
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        preferences = AppPreferences.getInstance(AutoWallpaperServiceOld.this);
        intervalMs = AppConfig.intervalMillis[preferences.getTimeDurationIndex()];
        countPages();

        // Any broadcast with action "stopservice" delivered to this receiver stops the whole
        // service.
        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopSelf();
            }
        };
        // Registered on the application context, so the engine's onDestroy unregisters it through
        // the same context.
        // From Android 13 a runtime receiver says whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(stopReceiver, new IntentFilter("stopservice"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(stopReceiver,new IntentFilter("stopservice"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class WallpaperEngine extends WallpaperService.Engine {
        /**
         * Bound to the looper of the thread that builds the engine, so frameTask and every
         * scheduled drawFrame run on that thread.
         */
        private final Handler handler = new Handler(Looper.myLooper());
        int width;
        int height;
        Canvas canvas;

        /**
         * Position among existing files only, counted the same way loadBitmap counts.
         */
        int imageIndex = 0;
        int alpha = 255;
        /**
         * Seconds elapsed in the current image's turn: one per tick, plus the whole seconds spent
         * hidden.
         */
        private int frameCounter = 0;
        private boolean visible = false;

        public WallpaperEngine() {

            DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();

            width = metrics.widthPixels;

            // Adds the status and navigation bar heights to the display height; loadBitmap scales
            // every image to this full height.
            height = metrics.heightPixels
                    + AppUtils.getStatusBarHeight(getApplicationContext())
                    + AppUtils.getNavigationBarHeight(getApplicationContext());

            Logger.logDebug("AutoWallpaperService", "width:" + width + " height:" + height);

            preferences = AppPreferences.getInstance(AutoWallpaperServiceOld.this);
            intervalMs = 0;
            double[] durationMillis = AppConfig.intervalMillis;
            // An index past the end of the table is clamped to the last entry and written back, so
            // the later lookups in onVisibilityChanged and onStartCommand stay in range.
            if (durationMillis.length <= preferences.getTimeDurationIndex()) {
                preferences.setTimeDurationIndex(durationMillis.length - 1);
            }
            intervalMs = durationMillis[preferences.getTimeDurationIndex()];
            countPages();
        }

        /**
         * One run is one second of the current image's turn, because drawFrame reposts this task
         * 1000 ms later while visible.
         */
        private final Runnable frameTask = new Runnable() {
            @Override
            public void run() {
                frameCounter++;
                Log.e("Counter", frameCounter + "");
                drawFrame();
            }
        };

        private void drawFrame() {
            // With no existing file nothing is drawn, but the tick is still rescheduled below.
            if (pageCount != 0 && pageCount > 0) {
                final SurfaceHolder holder = getSurfaceHolder();
                // Cleared first so the finally block never posts a canvas left from an earlier
                // frame.
                canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


                    // Example: intervalMs 10000 gives 10, so on the tick where the counter reaches
                    // 10 the index advances, the counter restarts at 0 and alpha goes back to 255.
                    if (frameCounter >= (intervalMs / 1000)) {
                        Log.e("Counter-205", frameCounter + "");
                        ++imageIndex;
                        frameCounter = 0;
                        alpha = 255;

                        if (imageIndex >= pageCount) {
                            imageIndex = 0;
                        }
                    }


                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);

                    Bitmap bitmap = null;

                    // With a 10 s interval this branch runs while the counter is 6 to 9; right
                    // after a switch the counter is 0 and 10 - 0 is not below 5. With an interval
                    // under 5 s it runs on every frame.
                    if ((intervalMs / 1000) - frameCounter < 5) {
                        // last seconds of the interval: fade the current image out
                        Log.e("Counter", ((intervalMs / 100) - frameCounter) + "");

                        if (imageIndex >= pageCount) {
                            imageIndex = 0;
                        }

                        bitmap = loadBitmap(imageIndex);
                        Log.e("AutoWallpaperServiceE", "imageId: " + imageIndex);
                        // A bitmap from loadBitmap is exactly width by height, so this test picks
                        // the second drawBitmap, placed at (0, 0).
                        if (bitmap.getHeight() < height - 20) {
                            canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), (height / 2) - (bitmap.getHeight() / 2), null);
                        } else {
                            canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), 0, null);
                        }
                        // Alpha drops by 25.5 and is truncated on each tick: 255, 229, 203, 177,
                        // 151 over the four such ticks of a 10 s interval. The image is drawn
                        // opaque first, then again over itself with this alpha.
                        alpha = (int) (alpha - 25.5);

                        paint.setAlpha(alpha);
                        if (bitmap.getHeight() < height - 20) {
                            canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), (height / 2) - (bitmap.getHeight() / 2), paint);
                        } else {
                            canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), 0, paint);
                        }

                    } else {


                        bitmap = loadBitmap(imageIndex);
                        Log.e("imageId", "imageId: " + imageIndex);

                        paint.setAlpha(255);
                        if (bitmap.getHeight() < height - 20) {
                            canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), (height / 2) - (bitmap.getHeight() / 2), paint);
                        } else {
                            canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), 0, paint);
                        }


                    }
                } catch (Exception e) {
                    // Any failure while drawing, including a path that yields no bitmap, is logged
                    // and the frame is skipped; the finally block still posts the locked canvas.
                    e.printStackTrace();
                    Log.e("Exception-299", " " + e.getMessage());
                } catch (Error e1) {
                    // Errors such as OutOfMemoryError from decoding are caught as well, so one bad
                    // image does not end the tick loop.
                    e1.printStackTrace();
                    Log.e("Exception-302", " " + e1.getMessage());
                } finally {
                    try {
                        // lockCanvas returns null when the surface is not ready; only a canvas
                        // that was really locked is posted back.
                        if (canvas != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Exception-309", " " + e.getMessage());
                    }
                }
            }
            // Removing before posting keeps at most one pending tick, since drawFrame is also
            // called from onSurfaceChanged and onVisibilityChanged.
            handler.removeCallbacks(frameTask);
            if (visible) {
                handler.postDelayed(frameTask, 1000);
            }
        }

        /**
         * Adds the whole seconds spent hidden to frameCounter: 7.5 s hidden adds 7, so the image
         * switch comes as if the clock had kept running.
         */
        public void accumulateBlockTime() {
            if (lastBlockTime != 0) {
                lastBlockTime = System.currentTimeMillis() - lastBlockTime;
                Log.d("lastBlockTime", "" + lastBlockTime);
                if (lastBlockTime > 0) {
                    frameCounter = frameCounter + ((int) (lastBlockTime / 1000));
                    lastBlockTime = 0;
                }
            }
        }

        /**
         * Called when the wallpaper becomes hidden; the time goes into the service field, where
         * accumulateBlockTime measures the gap from it.
         */
        public void markBlockStart() {
            lastBlockTime = System.currentTimeMillis();
        }

        /**
         * The index counts only the stored paths whose file exists, as countPages does. Returns
         * null when fewer files exist than that.
         */
        public Bitmap loadBitmap(int index) {
            String path[] = preferences.getImages().split("#");
            Bitmap src = null;
            for (int i = 0; i < path.length; i++) {
                File file = new File(path[i]);
                // The post-decrement matches once as many existing files have been skipped as the
                // index asks: index 1 passes over the first existing file and decodes the second.
                if (file.exists() && index-- == 0) {
                    src = AppUtils.decodeSampledFile(getResources(), file.getAbsolutePath(), 600, 600);
                    return scaleToCover(src, height, width);
                }
            }
            return src;
        }

        public Bitmap scaleToCover(Bitmap src, int targetHeight, int targetWidth) {
            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();

            // Takes the larger ratio so the image covers the whole target and the overflow is
            // cropped evenly: a 600 by 400 source on a 1080 by 2400 target uses max(1.8, 6) = 6,
            // giving 3600 by 2400 with left = -1260 and top = 0.
            float scale = Math.max((float) targetWidth / srcWidth, (float) targetHeight / srcHeight);

            float width = srcWidth * scale;
            float height = srcHeight * scale;

            float left = (targetWidth - width) / 2;
            float top = (targetHeight - height) / 2;

            RectF dst = new RectF(left, top, left + width, top + height);

            // The output keeps the source's pixel config and is exactly targetWidth by
            // targetHeight; the parts of dst outside it are cut off.
            Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, src.getConfig());
            Canvas canvas = new Canvas(output);
            canvas.drawBitmap(src, null, dst, null);
            return output;
        }





        @Override
        public Bundle onCommand(String action, int x, int y, int z,
                                Bundle extras, boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action)) {

            }

            return extras;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Cleared so that no later drawFrame call reschedules the tick.
            visible = false;
            if (stopReceiver!=null) {
                getApplicationContext().unregisterReceiver(stopReceiver);
                // Another engine of the service (the chooser's preview) must not unregister it again.
                stopReceiver = null;
            }
            handler.removeCallbacks(frameTask);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            // Starts the tick loop once the surface has a size; the width and height passed in are
            // not used, only the ones set in the constructor.
            drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The tick stops with the surface; onVisibilityChanged starts it again.
            visible = false;
            handler.removeCallbacks(frameTask);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                try {
                    // Rereads the interval so a changed setting applies on return; a bad index is
                    // logged and the previous interval is kept.
                    intervalMs = AppConfig.intervalMillis[preferences.getTimeDurationIndex()];

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception", " " + e.getMessage());

                }
                // Hidden time is credited before drawing, so the first frame after return can
                // already switch image.
                accumulateBlockTime();
                drawFrame();
            } else {
                // Hiding starts the gap measurement and stops the tick, so frameCounter does not
                // grow while nothing is shown.
                markBlockStart();
                handler.removeCallbacks(frameTask);
            }
        }
    }

}
