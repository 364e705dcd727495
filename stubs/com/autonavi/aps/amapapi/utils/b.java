/* Stand-in for the AMap location SDK's helper com.autonavi.aps.amapapi.utils.b (in no published jar),
 * written from app.gps: error log, the "inside China" test that decides the GCJ-02 offset, and copying
 * the address of a geocoded fix onto a GPS fix. */
package com.autonavi.aps.amapapi.utils;

import android.util.Log;

import com.amap.api.location.AMapLocation;

public class b {
    public static void a(Throwable t, String className, String method) {
        Log.w("AMapLocation", className + "." + method, t);
    }

    // The rough box of mainland China used by the WGS-84 to GCJ-02 conversion.
    public static boolean a(double latitude, double longitude) {
        return longitude >= 72.004 && longitude <= 137.8347 && latitude >= 0.8293 && latitude <= 55.8271;
    }

    public static void a(AMapLocation target, AMapLocation geocoded) {
        target.setCountry(geocoded.getCountry());
        target.setProvince(geocoded.getProvince());
        target.setCity(geocoded.getCity());
        target.setDistrict(geocoded.getDistrict());
        target.setCityCode(geocoded.getCityCode());
        target.setAdCode(geocoded.getAdCode());
        target.setAddress(geocoded.getAddress());
        target.setStreet(geocoded.getStreet());
        target.setNumber(geocoded.getStreetNum());
        target.setRoad(geocoded.getRoad());
        target.setPoiName(geocoded.getPoiName());
        target.setAoiName(geocoded.getAoiName());
    }
}
