/*
 * A live wallpaper that draws a clock on a black background and redraws it about every 200 ms
 * while visible. Each engine owns a Handler that loops drawFrame: lock the canvas, paint through
 * ClockRenderer, post, and schedule the next frame only while visible is set. Visibility and
 * surface callbacks start and stop this loop. onSurfaceChanged supplies the size used to center
 * the clock, and onDestroy unregisters the preference listener and releases the renderer.
 */
package com.sellarix.wallpaper.livewallpaper;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.sellarix.wallpaper.R;

import java.util.Date;

import clock.ClockRenderer;

public class ClockWallpaperService extends WallpaperService  {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Bound to the looper of the thread that constructs the engine, so every frame runs on
         * that thread.
         */
        private final Handler handler = new Handler(Looper.myLooper());
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        /**
         * Starts true, so the frame posted by the constructor keeps rescheduling until
         * onVisibilityChanged says otherwise.
         */
        private boolean visible = true;
        private Paint paint;
        private ClockRenderer clockRenderer;
        private SharedPreferences prefs;
        private int width;
        private int height;
        /**
         * Holds color resource IDs from R.color, not resolved ARGB values, and they are handed to
         * ClockRenderer as they are.
         */
        private int[] ringColors;
        private int backgroundColor;

        public ClockEngine() {
            super();
            ringColors = new int[] {
                    R.color.number_color_1, R.color.number_color_2, R.color.number_color_3
            };
            prefs = PreferenceManager.getDefaultSharedPreferences(ClockWallpaperService.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            paint = new Paint();
            paint.setAntiAlias(true);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);

            backgroundColor = Color.BLACK;
            clockRenderer = new ClockRenderer(ClockWallpaperService.this.getApplicationContext());
            // This first frame is queued before the surface exists. lockCanvas then gives null and
            // nothing is drawn, but the loop keeps rescheduling while visible.
            handler.post(drawRunnable);
        }

        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();

            try {
                Canvas canvas = holder.lockCanvas();
                try {
                    if (canvas != null) {
                        drawClock(canvas);
                    }
                } finally {
                    // Posting sits in finally so a locked canvas is unlocked even when drawClock
                    // throws; a canvas left locked would block later lockCanvas calls.
                    if (canvas != null) {
                        try {
                            holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Clearing pending callbacks first keeps at most one frame queued, for example
                // when onVisibilityChanged posted one while this frame was running.
                handler.removeCallbacks(drawRunnable);
                if (visible) {
                    handler.postDelayed(drawRunnable, 200);
                }
            } catch (Throwable ignored) {
                // a failed frame stops redrawing until the next visibility change
            }
        }

        private void drawClock(Canvas canvas) {
            canvas.drawColor(backgroundColor);
            // Centers on the last size from onSurfaceChanged. Before that call, width and height
            // are 0 and the center is (0, 0).
            clockRenderer.render(width/2, height/2, -1, new Date(), paint, ringColors, true);
            clockRenderer.draw(canvas);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Stored before the super call, so the next drawFrame centers on the new size.
            this.width = width;
            this.height = height;
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The surface may be created again for this engine, so the renderer stays until
            // onDestroy, which comes after this; no queued frame draws with it once released.
            visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (prefs != null) {
                // Pairs with the registration in the constructor.
                prefs.unregisterOnSharedPreferenceChangeListener(this);
            }
            if (clockRenderer != null) {
                clockRenderer.release();
            }
            clockRenderer = null;
            prefs = null;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Becoming visible draws at once rather than after 200 ms. Hiding drops the queued
            // frame, and drawFrame does not reschedule while visible is false.
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        }
    }
}
