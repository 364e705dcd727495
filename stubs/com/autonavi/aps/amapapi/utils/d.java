/* Stand-in for the AMap location SDK's debug log call com.autonavi.aps.amapapi.utils.d (in no published
 * jar). The calls in app.gps pass it nothing, so there is nothing to write. */
package com.autonavi.aps.amapapi.utils;

public class d {
    public static void a() {
    }
}
