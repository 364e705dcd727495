/*
 * Uploads a scene mesh's vertex positions and triangle indices into two OpenGL ES buffers and
 * draws them as red points under a translucent green surface. init must run first, with a current
 * GL context, to create the buffers, link the shader program and look up its attribute and uniform
 * locations. updateMesh then refills the buffers and records pointsNum and trianglesNum. draw uses
 * those two values as its counts each frame.
 */
package dorlelio;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.huawei.hiar.ARSceneMesh;
import com.lib.hwar.R;

import java.nio.Buffer;

/**
 * SceneMeshRenderer
 *
 */
public class SceneMeshRenderer {
    public static final String TAG = "SceneMeshRenderer";

    public static final int BYTES_PER_INDEX = 4;

    public static final int BYTES_PER_POINT = 12;

    public static final int FLOATS_PER_POINT = 3;

    public static final int BUFFER_COUNT = 2;

    public static final int INITIAL_VERTEX_BUFFER_SIZE = 8000;

    public static final int INITIAL_INDEX_BUFFER_SIZE = 5000;

    public static final float TRIANGLE_ALPHA = 0.3f;

    public static final float POINT_SIZE = 5.0f;

    public static final int INDICES_PER_TRIANGLE = 3;

    public static final int BUFFER_SIZE_MULTIPLIER = 2;

    /**
     * Reused each frame to hold projection × view. No model matrix is applied, so vertices are
     * drawn exactly as the mesh supplies them.
     */
    public float[] mvpMatrix = new float[16];

    public int programId;
    public int vertexBufferId;
    public int positionLocation;
    public int colorLocation;
    public int mvpLocation;
    public int pointSizeLocation;
    public int indexBufferId;

    /**
     * Counts from the last updateMesh. Both stay zero before the first update, so draw then issues
     * empty draw calls.
     */
    public int pointsNum = 0;
    /**
     * Current capacities. updateMesh grows them by doubling and never shrinks them.
     */
    public int indexBufferSize = INITIAL_INDEX_BUFFER_SIZE;
    public int trianglesNum = 0;
    public int vertexBufferSize = INITIAL_VERTEX_BUFFER_SIZE;

    /**
     * SceneMeshRenderer init.
     *
     * @param context input Context.
     */
    public void init(Context context) {
        // The two generated names become the vertex array buffer and the element index buffer.
        int[] buffers = new int[2];
        GLES20.glGenBuffers(2, buffers, 0);
        vertexBufferId = buffers[0];
        indexBufferId = buffers[1];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // Reserves storage without data. updateMesh later fills it with glBufferSubData.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, BYTES_PER_POINT * vertexBufferSize, null, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, BYTES_PER_INDEX * indexBufferSize, null, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        // checkGlError drains every pending GL error and throws if it found any, so a failed
        // allocation stops init here.
        ShaderUtil.checkGlError(TAG, "buffer alloc");

        int vertexShaderId = ShaderUtil.loadShader(TAG, context, GLES20.GL_VERTEX_SHADER, R.raw.scenemesh_vertex);
        int fragmentShaderId = ShaderUtil.loadShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, R.raw.scenemesh_fragment);

        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShaderId);
        GLES20.glAttachShader(programId, fragmentShaderId);
        GLES20.glLinkProgram(programId);
        GLES20.glUseProgram(programId);
        ShaderUtil.checkGlError(TAG, "program");

        // Locations are read once here and reused by every draw. A name the linked program lacks
        // yields -1.
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        colorLocation = GLES20.glGetUniformLocation(programId, "u_Color");
        mvpLocation = GLES20.glGetUniformLocation(programId, "u_ModelViewProjection");
        pointSizeLocation = GLES20.glGetUniformLocation(programId, "u_PointSize");

        ShaderUtil.checkGlError(TAG, "program params");
    }

    /**
     * SceneMeshRenderer draw.
     *
     * @param viewMat viewMatrix.
     * @param projMat projectionMatrix.
     */
    public void draw(float[] viewMat, float[] projMat) {
        if (viewMat == null || projMat == null) {
            Log.e(TAG, "draw mesh input null");
            return;
        }
        ShaderUtil.checkGlError(TAG, "Before draw");
        Log.d(TAG, "draw: mPointsNum:" + pointsNum + " mTrianglesNum:" + trianglesNum);

        // Draw the points.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        // Projection is the left operand, so clip position = projection × view × vertex.
        Matrix.multiplyMM(mvpMatrix, 0, projMat, 0, viewMat, 0);
        GLES20.glUseProgram(programId);

        GLES20.glEnableVertexAttribArray(positionLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // Positions are tightly packed: three floats per point with a 12-byte stride.
        GLES20.glVertexAttribPointer(
                positionLocation, FLOATS_PER_POINT, GLES20.GL_FLOAT, false, BYTES_PER_POINT, 0);

        GLES20.glUniform4f(colorLocation, 1.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(pointSizeLocation, POINT_SIZE);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, pointsNum);
        // Unbinding the array buffer does not detach the attribute, because glVertexAttribPointer
        // recorded the buffer when it was called. The triangle pass below reuses these same
        // positions.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        ShaderUtil.checkGlError(TAG, "Draw point");

        // Draw the Triangles.
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending lets whatever is behind the 0.3-alpha triangles show through.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUniform4f(colorLocation, 0.0f, 1.0f, 0.0f, TRIANGLE_ALPHA); // Green color

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        // Each triangle uses three unsigned int indices into the vertex buffer set up for the
        // point pass.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, INDICES_PER_TRIANGLE * trianglesNum, GLES20.GL_UNSIGNED_INT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        ShaderUtil.checkGlError(TAG, "Draw triangles");

        // Cull face and blending are turned off again, but the depth test stays enabled for
        // whatever draws next.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);
        ShaderUtil.checkGlError(TAG, "Draw after");
    }

    /**
     * update mesh data.
     *
     * @param mesh input mesh.
     */
    public void updateMesh(ARSceneMesh mesh) {
        if (mesh == null) {
            Log.e(TAG, "update mesh input null");
            return;
        }
        ShaderUtil.checkGlError(TAG, "before update");

        // Update Vertices.
        Buffer vertices = mesh.getVertices();
        // The buffer limit is divided by three coordinates per point, so a limit of 300 gives 100
        // points.
        pointsNum = vertices.limit() / FLOATS_PER_POINT;
        Log.d(TAG, "updateData: Mesh size:" + pointsNum + "position:" + vertices.position()
                + " limit:" + vertices.limit()
                + " remaining:" + vertices.remaining());
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // The capacity doubles until the data fits: 1000 points need 12000 bytes, so a capacity of
        // 8000 becomes 16000. glBufferData reallocates and discards the old contents, which is
        // harmless because glBufferSubData rewrites from offset 0 right after.
        if (BYTES_PER_POINT * pointsNum > vertexBufferSize) {
            while (BYTES_PER_POINT * pointsNum > vertexBufferSize) {
                vertexBufferSize *= 2;
            }
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBufferSize,
                    null, GLES20.GL_DYNAMIC_DRAW);
        }
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, BYTES_PER_POINT * pointsNum, vertices);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Update TriangleIndices.
        Buffer triangles = mesh.getTriangleIndices();
        // Three indices per triangle: a limit of 600 gives 200 triangles, and draw expands that
        // back to 600 indices.
        trianglesNum = triangles.limit() / INDICES_PER_TRIANGLE;
        Log.d(TAG, "updateData: Mesh Triangle size:" + trianglesNum + "position:" + triangles.position()
                + " limit:" + triangles.limit()
                + " remaining:" + triangles.remaining());
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        // The index buffer grows by the same doubling as the vertex buffer before the new indices
        // are written from offset 0.
        if (BYTES_PER_POINT * trianglesNum > indexBufferSize) {
            while (BYTES_PER_POINT * trianglesNum > indexBufferSize) {
                indexBufferSize *= 2;
            }
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferSize, null, GLES20.GL_DYNAMIC_DRAW);
        }
        GLES20.glBufferSubData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0, BYTES_PER_POINT * trianglesNum, triangles);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        ShaderUtil.checkGlError(TAG, "after update");
    }
}
