/*
 * Keeps the latest point cloud in one GL buffer object and draws it as points. update copies the
 * points in and records their count. draw renders that count with an MVP built from the caller's
 * view and projection. numPoints, vboId and vboSize are the state the two share, so draw shows
 * whatever the last update stored. init must run first on the GL thread to create the buffer and
 * the program.
 */
package dorlelio;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.huawei.hiar.ARPointCloud;
import com.lib.hwar.R;

import java.nio.FloatBuffer;

/**
 * Draws the feature points of the session's point cloud (x, y, z, confidence per point) as cyan dots.
 */
public class PointCloudRenderer {
    public static final String TAG = "PointCloudRenderer";
    public static final int FLOATS_PER_POINT = 4;
    /**
     * Four floats of 4 bytes each gives 16 bytes per point, so this value must stay in step with
     * FLOATS_PER_POINT.
     */
    public static final int BYTES_PER_POINT = 16;
    public static final float POINT_SIZE = 10.0f;

    public int programId;
    public int vboId;
    /**
     * The GL buffer's capacity in bytes. It only ever grows.
     */
    public int vboSize;
    public int positionLocation;
    public int colorLocation;
    public int mvpLocation;
    public int pointSizeLocation;
    public int numPoints;
    public final float[] mvpMatrix = new float[16];

    public void init(Context context) {
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        vboId = buffers[0];
        int vertex = ShaderUtil.loadShader(TAG, context, GLES20.GL_VERTEX_SHADER, R.raw.scenemesh_vertex);
        int fragment = ShaderUtil.loadShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, R.raw.scenemesh_fragment);
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertex);
        GLES20.glAttachShader(programId, fragment);
        GLES20.glLinkProgram(programId);
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        colorLocation = GLES20.glGetUniformLocation(programId, "u_Color");
        mvpLocation = GLES20.glGetUniformLocation(programId, "u_ModelViewProjection");
        pointSizeLocation = GLES20.glGetUniformLocation(programId, "u_PointSize");
        ShaderUtil.checkGlError(TAG, "point cloud program");
    }

    /**
     * Copies the cloud's points into the buffer; the caller releases the cloud afterwards.
     */
    public void update(ARPointCloud cloud) {
        if (cloud == null) {
            return;
        }
        FloatBuffer points = cloud.getPoints();
        // Counted from the floats remaining in the buffer. Integer division drops a trailing
        // partial point, so 10 floats give 2 points.
        numPoints = points.remaining() / FLOATS_PER_POINT;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        // The buffer is reallocated only when a cloud outgrows it. For example, 100 points need
        // 1600 bytes, and a later cloud of 80 points reuses that storage.
        if (numPoints * BYTES_PER_POINT > vboSize) {
            vboSize = numPoints * BYTES_PER_POINT;
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vboSize, null, GLES20.GL_DYNAMIC_DRAW);
        }
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, numPoints * BYTES_PER_POINT, points);
        // Unbinding makes later attribute pointers that use client-side FloatBuffers, as in the
        // other renderers, read memory rather than offsets into this buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void draw(float[] viewMatrix, float[] projMatrix) {
        // There is no model matrix, so points are drawn as given and the MVP is projection times
        // view.
        Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewMatrix, 0);
        GLES20.glUseProgram(programId);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        // Size 4 with stride 16 and offset 0 reads x, y, z and confidence of each point from the
        // bound buffer into a_Position.
        GLES20.glVertexAttribPointer(positionLocation, FLOATS_PER_POINT, GLES20.GL_FLOAT, false, BYTES_PER_POINT, 0);
        GLES20.glUniform4f(colorLocation, 0.12f, 0.74f, 0.82f, 1.0f);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(pointSizeLocation, POINT_SIZE);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, numPoints);
        GLES20.glDisableVertexAttribArray(positionLocation);
        // Unbound again for the same reason as in update.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        ShaderUtil.checkGlError(TAG, "point cloud draw");
    }
}
