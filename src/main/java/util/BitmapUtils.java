package util;

import android.graphics.Bitmap;

/** Bitmap helpers. */
public class BitmapUtils {

    /** The bitmap of the image file at path, or null when it cannot be decoded. */
    public static Bitmap decodeBitmap(String path) {
        return BitmapDecoder.decodeBitmap(path);
    }
}
