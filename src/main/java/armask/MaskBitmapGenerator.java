package armask;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Optional;

/**
 * Turns pixels read back from GL (one int per pixel holding R, G, B, A bytes in memory order, rows bottom-up)
 * into an upright ARGB bitmap.
 */
public class MaskBitmapGenerator {
    public final Context context;

    public MaskBitmapGenerator(Context context) {
        this.context = context;
    }

    /**
     * Empty when the pixel count does not match width x height.
     */
    public Optional<Bitmap> createMaskBitmap(int[] glPixels, int width, int height) {
        if (glPixels == null || width <= 0 || height <= 0 || glPixels.length != width * height) {
            return Optional.empty();
        }
        int[] argb = new int[glPixels.length];
        for (int y = 0; y < height; y++) {
            int src = (height - 1 - y) * width;
            int dst = y * width;
            for (int x = 0; x < width; x++) {
                int p = glPixels[src + x];
                // Little-endian int of RGBA bytes: A in the top byte, then B, G, R.
                int a = (p >>> 24) & 0xff;
                int b = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int r = p & 0xff;
                argb[dst + x] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return Optional.of(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
    }
}
