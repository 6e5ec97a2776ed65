package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

import config.ConfigSettings;

/**
 * Stand-in for Firebase Remote Config (not served): there is no project to fetch from, so a fetch
 * activates nothing and every value is the default the app set.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Without fetches from a server there is nothing for the settings to space out. */
    public Task<Void> setConfigSettingsAsync(ConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Completes at once; false: no fetched values were activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true here, unlike Firebase, which also reads values such
        // as "1", "yes" and "on" as true.
        return Boolean.parseBoolean(getString(key));
    }

    /** The default for the key, "" when it has none. */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
