/* Stand-in for the Huawei AR Engine point cloud (com.huawei.hiar.ARPointCloud, Huawei's repository only):
 * 4 floats per point, x, y, z and confidence. */
package com.huawei.hiar;

import java.nio.FloatBuffer;

public class ARPointCloud {
    private final FloatBuffer points;
    private boolean released;

    ARPointCloud(float[] data) {
        points = FloatBuffer.wrap(data);
    }

    public FloatBuffer getPoints() {
        if (released) {
            throw new IllegalStateException("point cloud released");
        }
        return points;
    }

    public void release() {
        released = true;
    }
}
