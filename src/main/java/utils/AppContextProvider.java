/*
 * Reads the app's package name, version code, version name and distribution channel through the
 * context held by AppContextHolder. Each call queries the PackageManager again, and a failed
 * lookup gives 0 or "" instead of an exception.
 */
package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.pm.PackageInfoCompat;

import appcontext.AppContextHolder;

/** The application context and the app's package, version and channel. */
@SuppressWarnings("deprecation")
public class AppContextProvider {

    /** Manifest meta-data key holding the distribution channel. */
    public static final String CHANNEL_KEY = "CHANNEL";

    public static Context ctx() {
        return AppContextHolder.getContext();
    }

    public static String getPackageName() {
        return ctx().getPackageName();
    }

    public static long getVersionCode() {
        PackageInfo info = getPackageInfo();
        // PackageInfoCompat returns the long version code, including the major part where the
        // platform has one.
        return info == null ? 0 : PackageInfoCompat.getLongVersionCode(info);
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The channel from the manifest meta-data, or "" when none is set. */
    public static String getChannel() {
        try {
            ApplicationInfo appInfo = ctx().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = appInfo.metaData;
            // Meta-data may hold a number rather than text, so the value is read as an Object and
            // turned into text with String.valueOf; a channel of 1001 gives "1001".
            Object channel = meta == null ? null : meta.get(CHANNEL_KEY);
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo() {
        try {
            return ctx().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
