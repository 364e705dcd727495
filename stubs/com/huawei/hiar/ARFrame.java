/* Stand-in for the Huawei AR Engine frame (com.huawei.hiar.ARFrame, Huawei's repository only). hitTest casts
 * the tap into the simulated scene; the point cloud holds points on the floor under the view's corners and
 * centre. */
package com.huawei.hiar;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Every frame answers from the same fixed simulated scene, so frames of one session give the same
 * hits and points and differ only in timestamp, unlike AR Engine frames, which follow the live
 * camera.
 */
public class ARFrame {
    private static final float POINT_CONFIDENCE = 0.9f;

    private final ARSession session;
    private final long timestampNs;

    ARFrame(ARSession session, long timestampNs) {
        this.session = session;
        this.timestampNs = timestampNs;
    }

    public ARCamera getCamera() {
        return new ARCamera(session);
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public List<ARHitResult> hitTest(MotionEvent event) {
        return hitTest(event.getX(), event.getY());
    }

    public List<ARHitResult> hitTest(float x, float y) {
        List<ARHitResult> hits = new ArrayList<>();
        float[] p = StandInScene.floorHit(x, y, session.viewWidth, session.viewHeight);
        if (p != null) {
            hits.add(new ARHitResult(new ARPose(p, new float[] {0f, 0f, 0f, 1f}), session.floor()));
        }
        return hits;
    }

    public ARPointCloud acquirePointCloud() {
        float w = session.viewWidth;
        float h = session.viewHeight;
        float[][] taps = {{w / 2, h / 2}, {0, h}, {w, h}, {w / 2, h * 0.75f}};
        List<Float> data = new ArrayList<>();
        for (float[] tap : taps) {
            float[] p = StandInScene.floorHit(tap[0], tap[1], session.viewWidth, session.viewHeight);
            if (p != null) {
                data.add(p[0]);
                data.add(p[1]);
                data.add(p[2]);
                data.add(POINT_CONFIDENCE);
            }
        }
        float[] out = new float[data.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = data.get(i);
        }
        return new ARPointCloud(out);
    }
}
