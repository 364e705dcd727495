package com.lib.hwar.mode;

import android.opengl.Matrix;
import android.view.MotionEvent;

import com.huawei.hiar.ARCamera;
import com.huawei.hiar.ARFrame;
import com.huawei.hiar.ARPose;
import com.huawei.igraphicskit.IGFXVector3;
import com.lib.hwar.HwArActivity;

/**
 * Height of something standing on a plane: the first tap marks its foot on the plane, the second its top. The top
 * is the point of the vertical line through the foot that comes nearest to the ray of the second tap; the height
 * is how far it is above the foot.
 */
public class HeightMeasureMode extends MeasureMode {
    public static final float NEAR = 0.1f;
    public static final float FAR = 100f;

    @Override
    public int getModeType() {
        return TYPE_HEIGHT;
    }

    @Override
    public String getModeName() {
        return "height";
    }

    @Override
    public boolean isHeightMode() {
        return true;
    }

    @Override
    public IGFXVector3 pickPoint(ARFrame frame, MotionEvent tap) {
        if (points.isEmpty()) {
            return super.pickPoint(frame, tap);
        }
        float[][] ray = tapRay(frame.getCamera(), tap.getX(), tap.getY(), activity.viewWidth, activity.viewHeight);
        return ray == null ? null : topOnVertical(points.get(0), ray[0], ray[1]);
    }

    @Override
    public float computeLength() {
        return Math.abs(points.get(1).y - points.get(0).y);
    }

    @Override
    public void updateFrame(int viewWidth, int viewHeight, com.huawei.hiar.ARSession session, ARFrame frame,
                            boolean autoMeasure) {
        super.updateFrame(viewWidth, viewHeight, session, frame, autoMeasure);
        HwArActivity act = activity;
        if (points.size() == 1 && act != null && act.measureOverlay != null) {
            act.runOnUiThread(act::hideHeightArrowIfNeeded);
        }
    }

    /**
     * Origin and direction of the ray through view pixel (x, y), from the camera's view and projection matrices.
     */
    public static float[][] tapRay(ARCamera camera, float x, float y, int viewWidth, int viewHeight) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        float[] proj = new float[16];
        float[] view = new float[16];
        float[] viewProj = new float[16];
        float[] inverse = new float[16];
        camera.getProjectionMatrix(proj, 0, NEAR, FAR);
        camera.getViewMatrix(view, 0);
        Matrix.multiplyMM(viewProj, 0, proj, 0, view, 0);
        if (!Matrix.invertM(inverse, 0, viewProj, 0)) {
            return null;
        }
        float ndcX = 2f * x / viewWidth - 1f;
        float ndcY = 1f - 2f * y / viewHeight;
        float[] near = unproject(inverse, ndcX, ndcY, -1f);
        float[] far = unproject(inverse, ndcX, ndcY, 1f);
        float[] dir = {far[0] - near[0], far[1] - near[1], far[2] - near[2]};
        return new float[][] {near, dir};
    }

    private static float[] unproject(float[] inverse, float x, float y, float z) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, inverse, 0, new float[] {x, y, z, 1f}, 0);
        return new float[] {out[0] / out[3], out[1] / out[3], out[2] / out[3]};
    }

    /**
     * The point foot + (0, h, 0) nearest to the ray origin + s * dir (closest points of two lines).
     */
    public static IGFXVector3 topOnVertical(IGFXVector3 foot, float[] origin, float[] dir) {
        float wx = foot.x - origin[0];
        float wy = foot.y - origin[1];
        float wz = foot.z - origin[2];
        float a = 1f;
        float b = dir[1];
        float c = dir[0] * dir[0] + dir[1] * dir[1] + dir[2] * dir[2];
        float d = wy;
        float e = dir[0] * wx + dir[1] * wy + dir[2] * wz;
        float denominator = a * c - b * b;
        if (Math.abs(denominator) < 1e-6f) {
            return null;
        }
        float h = (b * e - c * d) / denominator;
        return new IGFXVector3(foot.x, foot.y + h, foot.z);
    }
}
