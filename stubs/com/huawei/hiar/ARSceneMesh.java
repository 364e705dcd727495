/* Stand-in for the Huawei AR Engine scene mesh (com.huawei.hiar.ARSceneMesh, Huawei's repository only):
 * vertices 3 floats each, triangles 3 int indices each. The simulated scene has no mesh, so it is empty. */
package com.huawei.hiar;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class ARSceneMesh {

    public FloatBuffer getVertices() {
        return FloatBuffer.allocate(0);
    }

    public IntBuffer getTriangleIndices() {
        return IntBuffer.allocate(0);
    }
}
