/* Stand-in for the AMap 3D map SDK's offline-city download item (decompiler name com.amap.api.col._3l.bx,
 * in no published jar), the bg that app.gps.TaskManager builds a download task from. */
package com.amap.api.col._3l;

public class bx extends bg {
    public bx(String key) {
        super(key);
    }
}
