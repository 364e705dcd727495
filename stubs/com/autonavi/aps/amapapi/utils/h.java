/* Stand-in for the AMap location SDK's statistics reporter com.autonavi.aps.amapapi.utils.h (in no
 * published jar), written from app.gps.GpsLocation. The SDK uploads these events; here they go to the log. */
package com.autonavi.aps.amapapi.utils;

import android.content.Context;
import android.util.Log;

public class h {
    private static final String TAG = "AMapLocationStat";

    // time to the first GPS fix
    public static void a(Context context, long millis, boolean inChina) {
        Log.d(TAG, "first gps fix after " + millis + " ms, in China: " + inChina);
    }

    public static void a(String key, int code) {
        Log.d(TAG, "event " + code + (key == null ? "" : " " + key));
    }

    public static void a(String key, String value) {
        Log.d(TAG, key + ": " + value);
    }

    // a GPS time that was corrected
    public static void a(long gpsTime, long systemTime) {
        Log.d(TAG, "gps time " + gpsTime + " corrected, system time " + systemTime);
    }
}
