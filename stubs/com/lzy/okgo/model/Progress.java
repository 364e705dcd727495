// Stand-in for OkGo 3.x's download progress model com.lzy.okgo.model.Progress (com.lzy.net:okgo, not served):
// only the completed fraction (0..1) that the upgrade SDK's download callbacks read.
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
}
