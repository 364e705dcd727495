/* Stand-in for the AMap 3D map SDK's offline-map download task (decompiler name com.amap.api.col._3l.OooO0o_2,
 * in no published jar), written from app.gps.TaskManager: a() pauses it, b() removes it. The AMap
 * offline-map server is not reachable here, so running it downloads nothing, and there is nothing to pause
 * or remove. */
package com.amap.api.col._3l;

import android.content.Context;

public class OooO0o_2 extends je {

    public OooO0o_2(bx item, Context context, byte flags) {
    }

    @Override
    public void run() {
    }

    public void a() {
    }

    public void b() {
    }
}
