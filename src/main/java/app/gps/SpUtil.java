/*
 * Static helpers that open SharedPreferences files by name in private mode: they read one boolean,
 * or get an editor, put a boolean into it and commit it.
 */
package app.gps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers of HttpsDecision, by file and key.
 */
public final class SpUtil {
    public final String name;

    public SpUtil(String name) {
        this.name = name;
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static SharedPreferences.Editor getEditor(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
    }

    public static void putBoolean(SharedPreferences.Editor editor, String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public static void commit(SharedPreferences.Editor editor) {
        // commit writes on the calling thread, and its boolean result is dropped.
        editor.commit();
    }
}
