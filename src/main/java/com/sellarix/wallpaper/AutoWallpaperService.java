/*
 * Runs a live wallpaper that cycles through the images whose paths are stored in AdsHelper,
 * cross-fading from one to the next. Each engine reads the paths and the change interval in its
 * constructor and fills frames from the image-load callbacks. Drawing is driven by a Handler loop:
 * drawFrame draws once and reposts frameRunnable 100 ms later while visible, and each run of that
 * runnable adds one tick before drawing. Visibility and surface callbacks start or stop the loop
 * by setting visible and removing the pending runnable.
 */
package com.sellarix.wallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import c.b.a.j;
import c.b.a.r.g_2;
import c.b.a.r.k.f_2;
import c.b.a.r.l.d_2;

import com.sellarix.wallpaper.Utils.ApiEndpoints;
import com.sellarix.wallpaper.Utils.AppUtils;
import com.sellarix.wallpaper.Utils.DebugLog;
import com.sellarix.wallpaper.helper.AdsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutoWallpaperService extends WallpaperService {


    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    private class WallpaperEngine extends Engine {

        List<Bitmap> frames = new ArrayList<Bitmap>();
        Canvas canvas;
        /**
         * Counts 100 ms Handler ticks since the last frame switch. Only frameRunnable increments
         * it, so draws triggered by surface or visibility changes do not advance time.
         */
        private int frameTicks = 0;
        /**
         * Change interval in milliseconds. drawFrame divides it by 100 to get ticks, so 1000 means
         * a switch every 10 ticks.
         */
        int frameDelay = 1000;
        int frameIndex = 0;
        int alpha = 255;
        AdsHelper prefs;
        int screenWidth ;
        int screenHeight ;
        private boolean visible = false;
        private final Handler handler = new Handler();
        private final Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                frameTicks++;
                drawFrame();
            }
        };


        public WallpaperEngine() {
            DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            // Height includes the navigation bar height. The same width and height size the loaded
            // bitmaps and position them in drawFrame.
            screenHeight = displayMetrics.heightPixels+AppUtils.getNavigationBarHeight(getApplicationContext());
            DebugLog.log("JesusWallpaperService","width:"+screenWidth+" height:"+screenHeight);
            prefs = AdsHelper.getInstance(AutoWallpaperService.this);
            frameDelay= ApiEndpoints.wallpaperChangeIntervals[prefs.getIntervalIndex()];
            loadBitmaps();
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action)) {
                Handler handler = new Handler();
            }
            return extras;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(frameRunnable);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(frameRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {

                try {
                    // The interval is re-read each time the wallpaper becomes visible, so a
                    // changed setting takes effect then; a failed read keeps the previous value.
                    frameDelay= ApiEndpoints.wallpaperChangeIntervals[prefs.getIntervalIndex()];
                }catch (Exception e){
                    e.printStackTrace();
                }

                drawFrame();
            } else {
                handler.removeCallbacks(frameRunnable);
            }
        }

        private void loadBitmaps() {
            frames.clear();
            String localWallPaths = prefs.getAutoWallpaperPaths();
            // Paths are stored as one '#'-separated string, and entries whose file does not exist
            // are skipped.
            String localPaths[] = localWallPaths.split("#");

            for (int i = 0; i < localPaths.length; i++) {
                File imageFile = new File(localPaths[i]);
                if (imageFile.exists()) {
                    try {
                        g_2 requestOptions = new g_2();
                        requestOptions.b();
                        j<Bitmap> requestBuilder = c.b.a.c_2.e(getApplicationContext().getApplicationContext()).b();
                        requestBuilder.a(Uri.fromFile(imageFile));
                        requestBuilder.a(requestOptions);
                        // Each bitmap is requested at screen size and is appended to frames only
                        // when this overridden callback runs.
                        requestBuilder.a(new f_2<Bitmap>(screenWidth, screenHeight) {

                            @Override
                            public void a(Bitmap resource, d_2<? super Bitmap> glideAnimation) {
                                frames.add(resource);
                            }

                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        }

        private Bitmap prepareBitmap(Bitmap bitmapOrg) {

            return bitmapOrg;
        }

        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            // With no frames yet, the canvas is left alone. The code below still reposts, so
            // drawing starts once loading adds a bitmap.
            if(frames!=null && frames.size()>0) {
                try {
                    canvas = null;
                    // If lockCanvas returns null, the next call throws and the catch prints it;
                    // finally then skips unlockCanvasAndPost because canvas is null.
                    canvas = holder.lockCanvas();
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Example with frameDelay 5000: the switch happens when frameTicks reaches 50.
                    // It moves to the next index, wrapping to 0 after the last, and resets alpha
                    // to full.
                    if (frameTicks >= frameDelay / 100) {
                        // time for the next frame
                        frameIndex++;
                        frameTicks = 0;
                        alpha = 255;
                        if (frameIndex >= frames.size()) {
                            frameIndex = 0;
                        }
                    }
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    // In that example, ticks 0 to 40 draw the current frame fully opaque, and
                    // ticks 41 to 49, the last nine before the switch, take the cross-fade branch.
                    // With frameDelay 1000, only tick 0 is opaque.
                    if (frameDelay / 100 - frameTicks >= 10) {
                        paint.setAlpha(0xff);
                        Bitmap bitmapOrg = frames.get(frameIndex);
                        bitmapOrg = prepareBitmap(bitmapOrg);
                        if(bitmapOrg.getHeight() < (screenHeight-20)){
                            // Images shorter than the screen by more than 20 px are centred both
                            // ways, and taller ones are top-aligned. Horizontal centring can go
                            // negative: a 1200 px wide image on a 1080 px screen is drawn at x =
                            // 540 - 600 = -60, cropping 60 px on each side.
                            canvas.drawBitmap(bitmapOrg, (screenWidth / 2) - (bitmapOrg.getWidth() / 2), (screenHeight / 2) - (bitmapOrg.getHeight() / 2) , paint);
                        } else
                            canvas.drawBitmap(bitmapOrg, (screenWidth / 2) - (bitmapOrg.getWidth() / 2), 0, paint);


                    } else {
                        Bitmap bitmapOrg;
                        // The next frame, wrapping to the first after the last, is drawn opaque
                        // underneath. The current frame is then drawn over it with a lower alpha
                        // each tick.
                        if (frameIndex >= frames.size() - 1) {
                            bitmapOrg = frames.get(0);
                        } else {
                            bitmapOrg = frames.get(frameIndex + 1);
                        }
                        bitmapOrg = prepareBitmap(bitmapOrg);
                        if(bitmapOrg.getHeight() < (screenHeight-20)){
                            canvas.drawBitmap(bitmapOrg, (screenWidth / 2) - (bitmapOrg.getWidth() / 2), (screenHeight / 2) - (bitmapOrg.getHeight() / 2), null);
                        } else
                            canvas.drawBitmap(bitmapOrg, (screenWidth / 2) - (bitmapOrg.getWidth() / 2), 0, null);

                        // Truncated to int: 255 becomes 229, then 203, 177 and so on, and it stops
                        // at 0. The current frame fades over the next frame.
                        alpha = Math.max(0, (int) (alpha - 25.5));
                        paint.setAlpha(alpha);
                        bitmapOrg = frames.get(frameIndex);
                        bitmapOrg = prepareBitmap(bitmapOrg);

                        if(bitmapOrg.getHeight() < (screenHeight-20))
                            canvas.drawBitmap(bitmapOrg, (screenWidth / 2) - (bitmapOrg.getWidth() / 2), (screenHeight / 2) - (bitmapOrg.getHeight() / 2), paint);
                        else
                            canvas.drawBitmap(bitmapOrg, (screenWidth / 2) - (bitmapOrg.getWidth() / 2), 0, paint);
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                } finally {
                    try {
                        if (canvas != null)
                            holder.unlockCanvasAndPost(canvas);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
            // Removing before posting keeps at most one pending frameRunnable, even when drawFrame
            // is also called from onSurfaceChanged or onVisibilityChanged.
            handler.removeCallbacks(frameRunnable);
            if (visible) {
                handler.postDelayed(frameRunnable, 100);
            }
        }
    }
}
