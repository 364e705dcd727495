package dorlelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.huawei.hiar.ARFrame;
import com.lib.hwar.R;

/**
 * Draws the preview mask: the last saved view, shown while no live frame is measured. setMaskBitmap may come
 * from any point of the GL thread; the bitmap is uploaded on the next update.
 */
public class MaskDrawer {
    public static final String TAG = "MaskDrawer";

    public final ScreenQuad quad = new ScreenQuad();
    public int textureId = -1;
    public Bitmap pendingBitmap;
    public boolean hasMask;

    public void init(Context context) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        quad.init(context, R.raw.mask_fragment);
    }

    public void setMaskBitmap(Bitmap bitmap) {
        pendingBitmap = bitmap;
        if (bitmap != null) {
            upload();
            quad.draw(GLES20.GL_TEXTURE_2D, textureId);
        }
    }

    /**
     * A live frame replaces the mask: it is dropped once the session delivers frames again.
     */
    public void update(ARFrame frame) {
        if (frame != null) {
            hasMask = false;
        }
    }

    public void upload() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pendingBitmap, 0);
        pendingBitmap = null;
        hasMask = true;
    }
}
