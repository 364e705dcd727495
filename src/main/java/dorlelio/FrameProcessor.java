package dorlelio;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.huawei.hiar.ARFrame;
import com.lib.hwar.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Draws the camera preview (the texture the AR session writes into) and reads pixels back from the drawn view:
 * scaled RGBA bytes for the measuring mode, and the full view for the preview mask.
 */
public class FrameProcessor {
    public static final String TAG = "FrameProcessor";
    public static final int BYTES_PER_PIXEL = 4;

    public final ScreenQuad quad = new ScreenQuad();
    public int textureId = -1;

    public void init(Context context) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        quad.init(context, R.raw.camera_fragment);
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Draws the frame's camera image over the whole view.
     */
    public void draw(ARFrame frame) {
        if (frame == null) {
            return;
        }
        quad.draw(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    }

    /**
     * The view as RGBA bytes, scaled (nearest pixel) to targetWidth x targetHeight, rows top-down.
     */
    public byte[] captureFrameBytes(ARFrame frame, int viewWidth, int viewHeight, int targetWidth, int targetHeight) {
        if (frame == null || viewWidth <= 0 || viewHeight <= 0 || targetWidth <= 0 || targetHeight <= 0) {
            return new byte[0];
        }
        ByteBuffer view = ByteBuffer.allocateDirect(viewWidth * viewHeight * BYTES_PER_PIXEL).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, view);
        byte[] out = new byte[targetWidth * targetHeight * BYTES_PER_PIXEL];
        for (int y = 0; y < targetHeight; y++) {
            // GL rows start at the bottom.
            int srcRow = viewHeight - 1 - (int) ((long) y * viewHeight / targetHeight);
            for (int x = 0; x < targetWidth; x++) {
                int src = (srcRow * viewWidth + (int) ((long) x * viewWidth / targetWidth)) * BYTES_PER_PIXEL;
                int dst = (y * targetWidth + x) * BYTES_PER_PIXEL;
                for (int c = 0; c < BYTES_PER_PIXEL; c++) {
                    out[dst + c] = view.get(src + c);
                }
            }
        }
        return out;
    }

    /**
     * The whole view, one int per pixel as glReadPixels gives it (RGBA bytes, rows bottom-up); empty when there
     * is no frame or no size yet.
     */
    public int[] captureMaskPixels(ARFrame frame, int viewWidth, int viewHeight) {
        if (frame == null || viewWidth <= 0 || viewHeight <= 0) {
            return new int[0];
        }
        int[] pixels = new int[viewWidth * viewHeight];
        GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
        return pixels;
    }
}
