/* Stand-in for the AMap location SDK's preferences helper com.autonavi.aps.amapapi.utils.i (in no published
 * jar), written from app.gps.GpsLocation. */
package com.autonavi.aps.amapapi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class i {
    public static long a(Context context, String file, String key, long defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static SharedPreferences.Editor a(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
    }

    public static void a(SharedPreferences.Editor editor, String key, long value) {
        editor.putLong(key, value);
    }

    public static void a(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
