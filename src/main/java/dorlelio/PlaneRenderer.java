/*
 * init runs once on the GL thread: it loads the grid asset into a repeating texture, links the
 * plane shaders and stores their locations. Each draw call then builds one model-view-projection
 * matrix from the camera pose and the projection, and renders every tracking plane as a flat
 * textured quad. viewFromPose inverts the rigid camera pose directly rather than through a general
 * matrix inverse. pickedPlane is state shared between setPickedPlane and draw. draw relies on the
 * texture, program and locations that init stored, so init must come first.
 */
package dorlelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.huawei.hiar.ARPlane;
import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARTrackable;
import com.lib.hwar.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Collection;

import arutil.IoUtils;

/**
 * Draws tracked planes as a translucent grid (the texture asset) over their extent. The plane picked by the
 * measuring mode is left out when drawing all planes and drawn by a second renderer of its own.
 */
public class PlaneRenderer {
    public static final String TAG = "PlaneRenderer";
    /**
     * The RGBA tint sent to u_Color. Alpha 0.6, combined with the blend function set in draw,
     * makes planes see-through.
     */
    public static final float[] PLANE_COLOR = {1f, 1f, 1f, 0.6f};

    public final float[] viewMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    /**
     * Holds four corners of three floats at 4 bytes each, 48 bytes, and is refilled for every
     * plane.
     */
    public final FloatBuffer vertices = ByteBuffer.allocateDirect(4 * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    public int programId;
    public int textureId;
    public int positionLocation;
    public int mvpLocation;
    public int colorLocation;
    public int textureLocation;
    /**
     * Compared by reference in draw. Null means no plane is skipped.
     */
    public ARPlane pickedPlane;

    public void init(Context context, String gridAssetName) throws IOException {
        InputStream in = context.getAssets().open(gridAssetName);
        Bitmap grid;
        try {
            grid = BitmapFactory.decodeStream(in);
        } finally {
            // The stream is closed even when decoding throws. decodeStream returns null for
            // unreadable data, and then the texture gets no image.
            IoUtils.closeQuietly(in);
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // REPEAT wrap makes texture coordinates beyond 0..1 tile the grid instead of stretching
        // its edge.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        if (grid != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, grid, 0);
            // Once texImage2D has copied the pixels into GL, the bitmap's memory is freed at once.
            grid.recycle();
        }
        int vertex = ShaderUtil.loadShader(TAG, context, GLES20.GL_VERTEX_SHADER, R.raw.plane_vertex);
        int fragment = ShaderUtil.loadShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, R.raw.plane_fragment);
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertex);
        GLES20.glAttachShader(programId, fragment);
        GLES20.glLinkProgram(programId);
        // These names must match the ones declared in plane_vertex and plane_fragment. GL returns
        // -1 for a name it does not find.
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        mvpLocation = GLES20.glGetUniformLocation(programId, "u_ModelViewProjection");
        colorLocation = GLES20.glGetUniformLocation(programId, "u_Color");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_Texture");
        ShaderUtil.checkGlError(TAG, "plane program");
    }

    public void setPickedPlane(ARPlane plane) {
        pickedPlane = plane;
    }

    /**
     * @param skipPicked true when drawing all planes: the picked plane is then left to its own renderer.
     */
    public void draw(Collection<ARPlane> planes, ARPose cameraPose, float[] projMatrix, boolean skipPicked) {
        if (planes == null || cameraPose == null || projMatrix == null) {
            return;
        }
        viewFromPose(cameraPose, viewMatrix);
        // Vertices are built in world space, so there is no model matrix and the MVP is projection
        // times view.
        Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewMatrix, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUniform4fv(colorLocation, 1, PLANE_COLOR, 0);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        for (ARPlane plane : planes) {
            // Planes not currently tracking are skipped. The picked plane is skipped only when
            // skipPicked is set.
            if (plane.getTrackingState() != ARTrackable.TrackingState.TRACKING || (skipPicked && plane == pickedPlane)) {
                continue;
            }
            ARPose c = plane.getCenterPose();
            // Extents are full widths, halved here to get offsets from the center. For example, an
            // X extent of 2.0 puts corners at tx - 1.0 and tx + 1.0.
            float ex = plane.getExtentX() / 2f;
            float ez = plane.getExtentZ() / 2f;
            vertices.clear();
            // Only the center's translation is used, so the corners are axis-aligned in x and z at
            // height ty. Their order (-,-), (+,-), (-,+), (+,+) forms two triangles in a strip.
            vertices.put(new float[] {
                c.tx() - ex, c.ty(), c.tz() - ez, c.tx() + ex, c.ty(), c.tz() - ez,
                c.tx() - ex, c.ty(), c.tz() + ez, c.tx() + ex, c.ty(), c.tz() + ez});
            // put advanced the position to the end, so it is rewound for glVertexAttribPointer to
            // read from the first float.
            vertices.position(0);
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertices);
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionLocation);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        ShaderUtil.checkGlError(TAG, "plane draw");
    }

    /**
     * The view matrix is the inverse of the camera pose: the transposed rotation, then the negated translation.
     */
    public static void viewFromPose(ARPose pose, float[] out) {
        float[] q = new float[4];
        pose.getRotationQuaternion(q, 0);
        float x = q[0];
        float y = q[1];
        float z = q[2];
        float w = q[3];
        // Standard quaternion-to-rotation terms for a unit quaternion (x, y, z, w).
        float[] r = {
            1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w),
            2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w),
            2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y)};
        // r holds the pose's rotation column by column; the view takes it transposed.
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 3; row++) {
                // out is column-major, so slot (row, col) is out[col*4+row]. r[row*3+col] is the
                // pose rotation's element (col, row), so this writes the transpose.
                out[col * 4 + row] = r[row * 3 + col];
            }
            // The bottom row of the three rotation columns is zero.
            out[col * 4 + 3] = 0f;
        }
        float[] t = {pose.tx(), pose.ty(), pose.tz()};
        for (int row = 0; row < 3; row++) {
            // The translation column is -Rᵀ·t, because out[row], out[4+row] and out[8+row] form
            // that row of Rᵀ. For example, an unrotated camera at (0, 1.5, 0) gives (0, -1.5, 0).
            out[12 + row] = -(out[row] * t[0] + out[4 + row] * t[1] + out[8 + row] * t[2]);
        }
        // The homogeneous corner of the affine matrix. out must hold at least 16 floats.
        out[15] = 1f;
    }
}
