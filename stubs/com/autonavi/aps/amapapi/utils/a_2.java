/* Stand-in for the AMap location SDK's switches (decompiler name com.autonavi.aps.amapapi.utils.a_2, in
 * no published jar), written from app.gps.GpsLocation. The SDK reads them from its cloud settings; here
 * they are fields with the defaults below. */
package com.autonavi.aps.amapapi.utils;

public class a_2 {
    // read the fix of a running AMap navigation (off: no navigation SDK here)
    public static volatile boolean naviLocation = false;
    // correct GPS times far from the system clock
    public static volatile boolean gpsTimeFix = true;
    // the largest difference between GPS and system time that is left alone, in ms
    public static volatile long gpsTimeTolerance = 24L * 60 * 60 * 1000;

    public static boolean k() {
        return naviLocation;
    }

    public static boolean s() {
        return gpsTimeFix;
    }

    public static long t() {
        return gpsTimeTolerance;
    }
}
