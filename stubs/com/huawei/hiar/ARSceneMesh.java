/* Stand-in for the Huawei AR Engine scene mesh (com.huawei.hiar.ARSceneMesh, Huawei's repository only):
 * vertices 3 floats each, triangles 3 int indices each. */
package com.huawei.hiar;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class ARSceneMesh {
    private final FloatBuffer vertices;
    private final IntBuffer triangleIndices;

    public ARSceneMesh(float[] vertices, int[] triangleIndices) {
        this.vertices = FloatBuffer.wrap(vertices);
        this.triangleIndices = IntBuffer.wrap(triangleIndices);
    }

    public FloatBuffer getVertices() {
        return vertices;
    }

    public IntBuffer getTriangleIndices() {
        return triangleIndices;
    }
}
