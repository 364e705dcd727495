/* Stand-in for the AMap location SDK's GPS time correction (decompiler name com.autonavi.aps.amapapi.utils.c,
 * in no published jar), written from app.gps.GpsLocation.adjustTime: receivers hit by the GPS week
 * rollover report times 1024 weeks early; such a time is moved on by whole rollovers. */
package com.autonavi.aps.amapapi.utils;

public class c {
    public static final long WEEK_ROLLOVER = 1024L * 7 * 24 * 60 * 60 * 1000;

    public static long a(long fixTime, long systemTime, long tolerance) {
        long corrected = fixTime;
        while (systemTime - corrected > tolerance && corrected + WEEK_ROLLOVER - systemTime <= tolerance) {
            corrected += WEEK_ROLLOVER;
        }
        return corrected;
    }
}
