/*
 * init links a shared vertex shader with a fragment shader chosen by the caller. draw then renders
 * four interleaved corners as a triangle strip that fills the viewport with the given texture.
 * Each owner builds its own instance, so programs are not shared between owners. init must run on
 * the GL thread before draw.
 */
package dorlelio;

import android.content.Context;
import android.opengl.GLES20;

import com.lib.hwar.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A full-screen textured quad, shared by FrameProcessor (camera texture) and MaskDrawer (mask bitmap).
 */
public class ScreenQuad {
    public static final String TAG = "ScreenQuad";

    /** x, y, u, v per corner; v runs top-down so images appear upright. */
    public static final float[] QUAD = {
        -1f, -1f, 0f, 1f,
        1f, -1f, 1f, 1f,
        -1f, 1f, 0f, 0f,
        1f, 1f, 1f, 0f,
    };
    /**
     * Bytes per corner: four floats of 4 bytes each.
     */
    public static final int STRIDE = 16;

    /**
     * Filled once. put leaves the position at the end, which does no harm because draw sets the
     * position before each attribute pointer.
     */
    public final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder())
        .asFloatBuffer().put(QUAD);
    public int programId;
    public int positionLocation;
    public int texCoordLocation;
    public int textureLocation;

    public void init(Context context, int fragmentShaderId) {
        int vertex = ShaderUtil.loadShader(TAG, context, GLES20.GL_VERTEX_SHADER, R.raw.screenquad_vertex);
        int fragment = ShaderUtil.loadShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, fragmentShaderId);
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertex);
        GLES20.glAttachShader(programId, fragment);
        GLES20.glLinkProgram(programId);
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "a_TexCoord");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_Texture");
        ShaderUtil.checkGlError(TAG, "screen quad program");
    }

    public void draw(int textureTarget, int textureId) {
        // Depth test and depth writes are turned off so the quad neither hides nor is hidden by
        // depth. Both are switched back on at the end, whatever their state was before.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glUseProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        // The sampler reads texture unit 0, the unit the texture was bound to just above.
        GLES20.glUniform1i(textureLocation, 0);
        // Position 0 points at the first corner's x and y.
        quad.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, STRIDE, quad);
        // Position 2 points at the first corner's u and v. A stride of 16 steps to each next
        // corner for both attributes.
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, STRIDE, quad);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // The corners run bottom-left, bottom-right, top-left, top-right, forming two triangles
        // that cover clip space -1..1.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        ShaderUtil.checkGlError(TAG, "screen quad draw");
    }
}
