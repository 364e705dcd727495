/* Stand-in for the AMap location SDK's GPS fix filter (decompiler name com.autonavi.aps.amapapi.filters.a_2,
 * in no published jar), written from app.gps.GpsLocation: a() forgets the history, a(fix) returns the
 * fix to report. A fix that lies further from the last reported one than MAX_SPEED allows in the time
 * between them is taken as a jump: the last position is reported again, with the new fix's time. */
package com.autonavi.aps.amapapi.filters;

import com.amap.api.location.AMapLocation;

public class a_2 {
    // metres per second; faster than any ground travel
    public static final float MAX_SPEED = 100.0F;
    private AMapLocation last;

    public a_2() {
    }

    public void a() {
        last = null;
    }

    public AMapLocation a(AMapLocation location) {
        if (last != null) {
            long millis = location.getTime() - last.getTime();
            float metres = location.distanceTo(last);
            if (millis > 0 && metres / (millis / 1000.0F) > MAX_SPEED) {
                AMapLocation held = last.clone();
                held.setTime(location.getTime());
                return held;
            }
        }
        last = location.clone();
        return location;
    }
}
