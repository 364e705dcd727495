package arutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent settings of the AR measuring screen (unit, first entry), kept in one preference file.
 */
public final class SystemPropertyHelper {
    public static final String FILE = "persist_never_restore";

    private SystemPropertyHelper() {
    }

    public static String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs(FILE).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(String file) {
        return AREngineHelper.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
