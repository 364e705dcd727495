package o00ooo0;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/** Stores the on/off state of the privacy dialog's feature switches. */
public class HomeCardItem {

    private static final String PREFS_NAME = "pms_privacy_switch";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The saved state of the switch, or def when it was never saved. */
    public static boolean readSwitch(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void saveSwitch(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
