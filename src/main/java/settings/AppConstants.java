/*
 * Shared constants that name the control broadcasts and the Prefs key prefixes. A service reads a
 * theme setting as prefix + Prefs.KEY_*, e.g. windowConfig + "speed" gives "extra_speed".
 */
package settings;

import prefs.Prefs;

/** Broadcasts that steer the edge services, and the theme keys each service reads. */
public class AppConstants {
    /** To MyWallpaperService; EXTRA_COMMAND "stop" stops its drawing, anything else reapplies the theme. */
    public static final String ACTION_WALLPAPER_CONTROL = "com.sellarix.wallpaper.edge.WALLPAPER_CONTROL";
    public static final String EXTRA_COMMAND = "command";
    /** To MyWallpaperWindowMService; its "ControlWindow" extra names the settings to reapply. */
    public static final String ACTION_WINDOW_CONTROL = "com.sellarix.wallpaper.edge.WINDOW_CONTROL";

    /** Key prefix of the theme the live wallpaper draws (the Prefs.KEY_* set), for ThemeDrawer. */
    public static final String wallpaperConfig = "";
    /** Key prefix of the theme the overlay window draws (the Prefs.EXTRA_* set). */
    public static final String windowConfig = Prefs.EXTRA;
}
