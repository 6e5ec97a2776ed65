package com.sellarix.wallpaper;

import android.app.Application;

/**
 * The app object, named in the manifest.
 */
public class WallpaperApplication extends Application {
    private static WallpaperApplication instance;

    public static WallpaperApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
