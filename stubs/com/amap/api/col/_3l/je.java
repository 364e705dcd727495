/* Stand-in for the AMap 3D map SDK's engine task type com.amap.api.col._3l.je (in no published jar):
 * work the task engine oo0o0Oo_2 runs. */
package com.amap.api.col._3l;

public abstract class je implements Runnable {
}
