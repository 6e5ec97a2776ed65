package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one static settings store (edge themes, pro flags, service state), kept apart from
 * {@link app.prefs.AppPreferences}.
 */
public class Prefs {
    private static final String NAME = "prefs";

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, Context context) {
        return store(context).getString(key, "");
    }

    public static void putString(String key, String value, Context context) {
        store(context).edit().putString(key, value).apply();
    }
}
