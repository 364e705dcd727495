/* Stand-in for the AMap 3D map SDK's task engine (decompiler name com.amap.api.col._3l.oo0o0Oo_2, in no
 * published jar), written from app.gps.TaskManager: OooOO0/OooOO0O give an engine, OooO0O0 runs a task on
 * its thread, OooO0oO shuts it down. */
package com.amap.api.col._3l;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class oo0o0Oo_2 {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static oo0o0Oo_2 OooOO0() {
        return new oo0o0Oo_2();
    }

    public static oo0o0Oo_2 OooOO0O() {
        return new oo0o0Oo_2();
    }

    public void OooO0O0(je task) {
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    public void OooO0oO() {
        executor.shutdownNow();
    }
}
