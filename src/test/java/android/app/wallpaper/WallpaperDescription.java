package android.app.wallpaper;

/**
 * An API 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its methods but that
 * SDK 35's android-all lacks: without it WallpaperManager cannot load in the tests. Never created.
 */
public final class WallpaperDescription {
}
