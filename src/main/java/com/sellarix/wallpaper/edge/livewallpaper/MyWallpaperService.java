/*
 * Runs a live wallpaper whose engine redraws on a handler loop, about every 30 ms while the
 * wallpaper is visible and not stopped. A broadcast with the wallpaper control action either stops
 * the loop or marks the settings for re-applying and restarts it. The first frame after that mark
 * applies every setting from AppConstants.wallpaperConfig to the ThemeDrawer, and each frame then
 * has the ThemeRenderer draw onto the locked surface canvas. The flags running, visible and
 * needsSetup are shared by the receiver, the lifecycle callbacks and the frame task.
 */
package com.sellarix.wallpaper.edge.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import settings.AppConstants;
import prefs.Prefs;
import render.ThemeRenderer;
import themes.ThemeDrawer;

public class MyWallpaperService
        extends WallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new LiveEngine();
    }

    private class LiveEngine extends WallpaperService.Engine {

        private final Handler handler = new Handler();

        /**
         * Draws one frame, then schedules itself 30 ms later only while visible. The
         * removeCallbacks call first drops any other pending post, so repeated posts from
         * onVisibilityChanged do not start a second loop.
         */
        private final Runnable frameTask = new Runnable() {
            public void run() {
                if (running) {
                    drawFrame();
                    handler.removeCallbacks(frameTask);
                    if (visible) {
                        handler.postDelayed(frameTask, 30);
                    }
                }
            }
        };

        private ThemeDrawer drawer;
        private ThemeRenderer renderer;

        /**
         * Starts true and is set true again by each non-stop command. The next frame that gets a
         * canvas applies the settings and clears it.
         */
        private boolean needsSetup = true;

        /**
         * After a "stop" command frameTask does nothing and does not reschedule itself. Only a
         * later command other than "stop" sets this back to true.
         */
        private boolean running = true;

        private EngineReceiver receiver;


        private int height = 0;

        private int width = 0;
        private boolean visible = true;


        public class EngineReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(AppConstants.ACTION_WALLPAPER_CONTROL)) {
                    // Any command other than "stop" counts as a start or refresh.
                    if (intent.getStringExtra(AppConstants.EXTRA_COMMAND).equals("stop")) {
                        handler.removeCallbacks(frameTask);
                        running = false;
                    } else {
                        needsSetup = true;
                        handler.removeCallbacks(frameTask);
                        if (visible) {
                            handler.postDelayed(frameTask, 1);
                        }
                        running = true;
                    }
                }
            }
        }

        /**
         * Starts the frame loop at once and registers the control receiver. It then builds the
         * renderer and a drawer sized from the stored width and height.
         */
        public LiveEngine() {
            handler.removeCallbacks(frameTask);
            handler.post(frameTask);
            this.receiver = new EngineReceiver();
            // From API 33 a receiver of the app's own broadcasts says so; API 34 requires it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, new IntentFilter(AppConstants.ACTION_WALLPAPER_CONTROL), RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, new IntentFilter(AppConstants.ACTION_WALLPAPER_CONTROL));
            }


            renderer = new ThemeRenderer(getApplicationContext());
            // Looks up the navigation bar height; the value is not used.
            Resources resources = getResources();
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            resources.getDimensionPixelSize(identifier);
            width = Prefs.getInt(Prefs.KEY_WIDTH, getBaseContext());
            height = Prefs.getInt(Prefs.KEY_HEIGHT, getBaseContext());

            Log.d("devlog", "MyWallpaperEngine: " + width + " :" + height);
            drawer = new ThemeDrawer(renderer, getApplicationContext(), width, height);

            // Stores the value read under KEY_CURRENT under KEY_SAVED.
            Prefs.putString(Prefs.KEY_SAVED, Prefs.getInt(Prefs.KEY_CURRENT, getBaseContext()), getBaseContext());
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        /**
         * If lockCanvas returns null, nothing is drawn and needsSetup stays true for the next
         * frame. Any Throwable is caught and printed, so frameTask still reschedules after a
         * failed frame.
         */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    if (renderer != null) {
                        if (needsSetup) {
                            // All seven settings come from the same shared
                            // AppConstants.wallpaperConfig and are applied in this order before
                            // the flag is cleared.
                            drawer.applyShape(AppConstants.wallpaperConfig);
                            drawer.applyColors(AppConstants.wallpaperConfig);
                            drawer.applyBorderWidth(AppConstants.wallpaperConfig);
                            drawer.applyBorderRadius(AppConstants.wallpaperConfig);
                            drawer.applyNotch(AppConstants.wallpaperConfig);
                            drawer.applySpeed(AppConstants.wallpaperConfig);
                            drawer.applyEffect(AppConstants.wallpaperConfig);
                            needsSetup = false;
                        }
                        renderer.draw(canvas);
                    }
                }
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "installation failed", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Unregisters the receiver that the constructor registered.
         */
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(this.receiver);
        }

        /**
         * The renderer follows the real surface size, which can differ from the stored size given
         * to the drawer.
         */
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int surfaceWidth, int surfaceHeight) {
            if (renderer != null) {
                renderer.setSize(surfaceWidth, surfaceHeight);
            }
            super.onSurfaceChanged(surfaceHolder, format, surfaceWidth, surfaceHeight);
        }

        /**
         * After this, only onVisibilityChanged(true) posts the frame task again.
         */
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            visible = false;
            handler.removeCallbacks(frameTask);
        }

        /**
         * Posting without removing first may leave two pending runs. When the first one runs, its
         * removeCallbacks drops the second.
         */
        public void onVisibilityChanged(boolean visible) {
            Log.d("EdgeService", "visible: " + visible + " :" + height);
            this.visible = visible;
            if (visible) {
                handler.post(frameTask);
            } else {
                handler.removeCallbacks(frameTask);
            }
        }
    }
}
