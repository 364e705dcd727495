/* Stand-in for the AMap SDK's network-settings hook (decompiler name com.amap.api.col._3l.o00Oo0_2, in no
 * published jar) that app.gps.HttpsDecision.load calls after reading the https switch: OooO00o gives the
 * instance for a context, OooO0O0 tells the SDK's network layer to pick the switch up. No AMap network
 * layer runs here, so there is nothing to tell. */
package com.amap.api.col._3l;

import android.content.Context;

public class o00Oo0_2 {
    private static final o00Oo0_2 INSTANCE = new o00Oo0_2();

    private o00Oo0_2() {
    }

    public static o00Oo0_2 OooO00o(Context context) {
        return INSTANCE;
    }

    public void OooO0O0() {
    }
}
