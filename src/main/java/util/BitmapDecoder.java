package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/** Decodes image files into bitmaps and encodes bitmaps to bytes. */
public class BitmapDecoder {

    /** The bitmap of the image file at path, or null for an empty path or an undecodable file. */
    public static Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String path) {
        return decode(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return decode(path);
    }

    /** PNG bytes of the bitmap. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
