// Stand-in for the galdetix permission SDK (in-house, not served): function-switch states, kept in the SDK's
// SharedPreferences.
package o00ooo0;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.epermission.EPermission;

public final class HomeCardItem {
    private static SharedPreferences prefs() {
        return EPermission.getContext().getSharedPreferences(EPermission.PREFS, Context.MODE_PRIVATE);
    }

    public static boolean readSwitch(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void saveSwitch(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
