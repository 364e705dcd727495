/* Stand-in for the AMap 3D map SDK's checked exception com.amap.api.col._3l.fi (in no published jar),
 * declared by app.gps.TaskManager.addTask. */
package com.amap.api.col._3l;

public class fi extends Exception {
}
