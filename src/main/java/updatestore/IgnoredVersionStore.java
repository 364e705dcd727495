package updatestore;

import android.content.Context;
import android.content.SharedPreferences;

import platform.AppPlatform;

/** Remembers the app versions the user chose to ignore in the upgrade dialog. */
public class IgnoredVersionStore {

    private static final String PREFS_NAME = "upgrade_ignored_versions";

    private static SharedPreferences prefs() {
        return AppPlatform.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isIgnored(String version) {
        return version != null && prefs().getBoolean(version, false);
    }

    public static void setIgnored(String version, boolean ignored) {
        if (version != null) {
            prefs().edit().putBoolean(version, ignored).apply();
        }
    }

    public static void put(String version, boolean ignored) {
        setIgnored(version, ignored);
    }
}
