/*
 * Wraps one private SharedPreferences file with typed getters that fall back to the caller's
 * default, and setters that each save a single value.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file.
 */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("collage_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() saves asynchronously: readers see the new value at once, but it may reach disk
        // later.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
