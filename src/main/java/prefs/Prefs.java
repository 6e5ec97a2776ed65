/*
 * Static wrapper over one private SharedPreferences file. Every put method stores text via
 * String.valueOf, and the getters parse that text back, with an empty result standing for a
 * missing key. No object is kept between calls, and every method needs a Context to reach the
 * file. Writes use apply, so they are seen in memory at once and saved to disk in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one static settings store (edge themes, pro flags, service state), kept apart from
 * {@link app.prefs.AppPreferences}. Every value is kept as text, so a key can be written with
 * any put method and read with any getter.
 */
public class Prefs {
    /**
     * Name of the preferences file; changing it would orphan every stored setting.
     */
    private static final String NAME = "prefs";

    /**
     * The theme in use is kept twice: under the KEY_* names for the live wallpaper and under the
     * EXTRA_* names (this prefix before the same name) for the overlay window.
     */
    public static final String EXTRA = "extra_";
    /**
     * Each pair is a wallpaper key and its overlay twin, e.g. "title" and "extra_title";
     * ThemeDrawer forms keys as prefix + KEY_*, so the two sets must keep this naming.
     */
    public static final String KEY_TITLE = "title", EXTRA_TITLE = EXTRA + KEY_TITLE;
    public static final String KEY_THEME_TYPE = "theme_type", EXTRA_THEME_TYPE = EXTRA + KEY_THEME_TYPE;
    public static final String KEY_SPEED = "speed", EXTRA_SPEED = EXTRA + KEY_SPEED;
    public static final String KEY_SIZE = "size", EXTRA_SIZE = EXTRA + KEY_SIZE;
    public static final String KEY_CORNER_TOP = "corner_top", EXTRA_CORNER_TOP = EXTRA + KEY_CORNER_TOP;
    public static final String KEY_CORNER_BOTTOM = "corner_bottom", EXTRA_CORNER_BOTTOM = EXTRA + KEY_CORNER_BOTTOM;
    public static final String KEY_COLOR_1 = "color_1", EXTRA_COLOR_1 = EXTRA + KEY_COLOR_1;
    public static final String KEY_COLOR_2 = "color_2", EXTRA_COLOR_2 = EXTRA + KEY_COLOR_2;
    public static final String KEY_COLOR_3 = "color_3", EXTRA_COLOR_3 = EXTRA + KEY_COLOR_3;
    public static final String KEY_COLOR_4 = "color_4", EXTRA_COLOR_4 = EXTRA + KEY_COLOR_4;
    public static final String KEY_COLOR_5 = "color_5", EXTRA_COLOR_5 = EXTRA + KEY_COLOR_5;
    public static final String KEY_COLOR_6 = "color_6", EXTRA_COLOR_6 = EXTRA + KEY_COLOR_6;
    public static final String KEY_SHAPE = "shape", EXTRA_SHAPE = EXTRA + KEY_SHAPE;
    public static final String KEY_SHAPE_FOLDER = "shape_folder", EXTRA_SHAPE_FOLDER = EXTRA + KEY_SHAPE_FOLDER;
    public static final String KEY_CHECK_BACKGROUND = "check_background", EXTRA_CHECK_BACKGROUND = EXTRA + KEY_CHECK_BACKGROUND;
    public static final String KEY_COLOR_BG = "color_bg", EXTRA_COLOR_BG = EXTRA + KEY_COLOR_BG;
    public static final String KEY_LINK_BG = "link_bg", EXTRA_LINK_BG = EXTRA + KEY_LINK_BG;
    public static final String KEY_BACKGROUND_COLOR = "background_color", EXTRA_BACKGROUND_COLOR = EXTRA + KEY_BACKGROUND_COLOR;
    public static final String KEY_BACKGROUND_LINK = "background_link", EXTRA_BACKGROUND_LINK = EXTRA + KEY_BACKGROUND_LINK;
    public static final String KEY_NOTCH_CHECK = "notch_check", EXTRA_NOTCH_CHECK = EXTRA + KEY_NOTCH_CHECK;
    public static final String KEY_NOTCH_TOP = "notch_top", EXTRA_NOTCH_TOP = EXTRA + KEY_NOTCH_TOP;
    public static final String KEY_NOTCH_BOTTOM = "notch_bottom", EXTRA_NOTCH_BOTTOM = EXTRA + KEY_NOTCH_BOTTOM;
    public static final String KEY_NOTCH_HEIGHT = "notch_height", EXTRA_NOTCH_HEIGHT = EXTRA + KEY_NOTCH_HEIGHT;
    public static final String KEY_NOTCH_RADIUS_TOP = "notch_radius_top", EXTRA_NOTCH_RADIUS_TOP = EXTRA + KEY_NOTCH_RADIUS_TOP;
    public static final String KEY_NOTCH_RADIUS_BOTTOM = "notch_radius_bottom", EXTRA_NOTCH_RADIUS_BOTTOM = EXTRA + KEY_NOTCH_RADIUS_BOTTOM;
    public static final String KEY_HOLE_SHAPE = "hole_shape", EXTRA_HOLE_SHAPE = EXTRA + KEY_HOLE_SHAPE;
    public static final String KEY_HOLE_X = "hole_x", EXTRA_HOLE_X = EXTRA + KEY_HOLE_X;
    public static final String KEY_HOLE_Y = "hole_y", EXTRA_HOLE_Y = EXTRA + KEY_HOLE_Y;
    public static final String KEY_HOLE_RADIUS_X = "hole_radius_x", EXTRA_HOLE_RADIUS_X = EXTRA + KEY_HOLE_RADIUS_X;
    /**
     * No EXTRA_ constant is declared here, but ThemeDrawer builds the overlay key by prefixing, so
     * "extra_hole_radius_y" is still the key it reads.
     */
    public static final String KEY_HOLE_RADIUS_Y = "hole_radius_y";
    public static final String KEY_INFILITY_SHAPE = "infility_shape", EXTRA_INFILITY_SHAPE = EXTRA + KEY_INFILITY_SHAPE;
    public static final String KEY_INFILITY_WIDTH = "infility_width", EXTRA_INFILITY_WIDTH = EXTRA + KEY_INFILITY_WIDTH;
    public static final String KEY_INFILITY_HEIGHT = "infility_height", EXTRA_INFILITY_HEIGHT = EXTRA + KEY_INFILITY_HEIGHT;
    /**
     * The same holds for both infinity radii: the overlay reads "extra_infility_radius_top" and
     * "extra_infility_radius_bottom".
     */
    public static final String KEY_INFILITY_RADIUS_TOP = "infility_radius_top";
    public static final String KEY_INFILITY_RADIUS_BOTTOM = "infility_radius_bottom";

    /** Set once the default theme is in the Themes table. */
    public static final String KEY_DEFAULTS_INSERTED = "defaults_inserted";
    /** The title of the theme in use, as ThemeDatabase.query takes it. */
    public static final String KEY_CURRENT_THEME = "current_theme";
    /** The id of the theme in use, which the theme list marks. */
    public static final String KEY_SELECTED_THEME = "selected_theme";
    public static final String KEY_THEME_CHANGED = "theme_changed";
    /** Whether an edge service (live wallpaper or overlay) is on. */
    public static final String OVERLAY_SERVICE_ENABLED = "service_enabled";
    /** The size of the edge drawing. */
    public static final String KEY_WIDTH = "width", KEY_HEIGHT = "height";
    public static final String KEY_CURRENT = "current", KEY_SAVED = "saved";

    /**
     * Fetched on each call; Android caches SharedPreferences by file name, so all calls share one
     * instance.
     */
    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, Context context) {
        // A missing key reads as the empty string. Because putting null removes the key, this
        // never returns null.
        return store(context).getString(key, "");
    }

    public static void putString(String key, Object value, Context context) {
        // Stores any value as text, e.g. 12 becomes "12" and true becomes "true"; null removes the
        // key.
        store(context).edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    public static void putValue(Context context, String key, Object value) {
        // Same as putString, with the context given first.
        putString(key, value, context);
    }

    /** 0 when nothing is stored. */
    public static int getInt(String key, Context context) {
        String value = getString(key, context);
        // A missing or empty value gives 0. Any other text that is not a decimal int, such as
        // "1.5" or "true", throws NumberFormatException.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        putString(key, value, context);
    }

    public static boolean getBoolean(String key, Context context) {
        // True only for the text "true", in any case; a missing key or any other text gives false.
        return Boolean.parseBoolean(getString(key, context));
    }

    public static boolean contains(String key, Context context) {
        // Reports only whether the key is present; a key stored with empty text still counts.
        return store(context).contains(key);
    }
}
