/*
 * Stand-in for the 2345 user-centre SDK's PackageUtils (com.usercenter2345.library1.util.PackageUtils), which no
 * registry serves: reads a <meta-data> value of the app's manifest.
 */
package com.usercenter2345.library1.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class PackageUtils {
    private PackageUtils() {
    }

    /** The manifest meta-data value under key as text, or "" when there is none. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
