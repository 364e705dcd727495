/* Stand-in for the AMap location SDK's fix helpers com.autonavi.aps.amapapi.utils.j (in no published jar),
 * written from app.gps.GpsLocation: fix validity, clocks, mock test, distance, location keys, permission. */
package com.autonavi.aps.amapapi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.Arrays;

public class j {
    // A fix without error whose coordinates are on the globe and not both zero.
    public static boolean a(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            return false;
        }
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        return !(lat == 0.0D && lon == 0.0D) && lat >= -90.0D && lat <= 90.0D && lon >= -180.0D && lon <= 180.0D;
    }

    // wall clock
    public static long a() {
        return System.currentTimeMillis();
    }

    // time since boot
    public static long b() {
        return SystemClock.elapsedRealtime();
    }

    // From a mock provider. AMapLocation keeps a mock flag of its own, so the platform flag is read
    // from a plain copy.
    public static boolean a(AMapLocation location, int usedSatellites) {
        return new Location(location).isFromMockProvider();
    }

    // metres between two fixes
    public static float a(AMapLocation from, AMapLocation to) {
        float[] result = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), result);
        return result[0];
    }

    // The entries of a location key (the cells and access points seen), split on '#'.
    public static ArrayList<String> b(String key) {
        ArrayList<String> entries = new ArrayList<>();
        if (key != null) {
            for (String entry : key.split("#")) {
                if (entry.length() > 0) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    // Two keys belong to one place when at least half the entries of the smaller one are in both.
    public static boolean a(String key1, String key2) {
        ArrayList<String> first = b(key1);
        ArrayList<String> second = b(key2);
        int smaller = Math.min(first.size(), second.size());
        if (smaller == 0) {
            return false;
        }
        first.retainAll(second);
        return first.size() * 2 >= smaller;
    }

    public static boolean c(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
