/*
 * Each engine ties a player to its surface. onSurfaceCreated starts one through play; visibility
 * changes pause, resume or replace it; losing the surface or the engine releases it. A visibility
 * change compares the path in playing with the stored preference to see whether another video was
 * chosen.
 */
package com.sellarix.wallpaper;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.IOException;

import app.prefs.AppPreferences;
import app.util.Logger;

/**
 * Live wallpaper that plays the video stored by AppPreferences.setVideoWallpaper on its surface,
 * looping and muted. Each engine has its own player, from its surface's creation until the surface
 * or the engine goes; it pauses while the wallpaper is hidden, and plays the stored video anew
 * when that has changed meanwhile.
 */
public class VideoWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {
        private MediaPlayer player;
        private SurfaceHolder surface;
        /**
         * The path last tried, kept even when empty or unplayable, so a failed video is retried
         * only after the stored path changes, not on every show.
         */
        private String playing;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surface = holder;
            play();
        }

        /** Plays the stored video on the surface, from its start. */
        private void play() {
            String path = AppPreferences.getInstance(VideoWallpaperService.this).getVideoWallpaper();
            playing = path;
            if (TextUtils.isEmpty(path)) {
                return;
            }
            player = new MediaPlayer();
            try {
                // prepare is synchronous, so start runs only once the source is ready. Any failure
                // leaves player null, and later visibility changes then do nothing.
                player.setSurface(surface.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                player.setVolume(0f, 0f);
                player.prepare();
                player.start();
            } catch (IOException | RuntimeException e) {
                Logger.logWarning("VideoWallpaperService", "cannot play " + path + ": " + e);
                releasePlayer();
            }
        }

        /** Shown again after another video was chosen, it plays that one. */
        @Override
        public void onVisibilityChanged(boolean visible) {
            // The surface check keeps a player from being made while no surface exists.
            if (visible && surface != null && !TextUtils.equals(playing,
                    AppPreferences.getInstance(VideoWallpaperService.this).getVideoWallpaper())) {
                releasePlayer();
                play();
                return;
            }
            if (player == null) {
                return;
            }
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // surface is cleared before the release, so a visibility change in between cannot
            // start playback on a surface that is gone.
            surface = null;
            releasePlayer();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            releasePlayer();
            super.onDestroy();
        }

        private void releasePlayer() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
