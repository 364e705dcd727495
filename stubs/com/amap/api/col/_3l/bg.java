/* Stand-in for the AMap 3D map SDK's offline-map download item (decompiler name com.amap.api.col._3l.bg,
 * in no published jar), written from app.gps.TaskManager: b() is the key the item's task is kept under. */
package com.amap.api.col._3l;

public class bg {
    private final String key;

    public bg(String key) {
        this.key = key;
    }

    public String b() {
        return key;
    }
}
