/* Stand-in for the AMap 3D map SDK's offline-map download task (decompiler name com.amap.api.col._3l.OooO0o_2,
 * in no published jar), written from app.gps.TaskManager: a() pauses it, b() removes it. The AMap
 * offline-map server is not reachable here, so running it downloads nothing; it records its state. */
package com.amap.api.col._3l;

import android.content.Context;

public class OooO0o_2 extends je {
    public static final int WAITING = 0;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;
    public static final int REMOVED = 3;

    public final bx item;
    public final Context context;
    public volatile int state = WAITING;

    public OooO0o_2(bx item, Context context, byte flags) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void run() {
        if (state == WAITING) {
            state = RUNNING;
        }
    }

    public void a() {
        state = PAUSED;
    }

    public void b() {
        state = REMOVED;
    }
}
