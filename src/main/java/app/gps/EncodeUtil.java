package app.gps;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encoding helpers of Md5Utils. Md5Utils hides its digest name behind decode; that string stays
 * hidden here: decode hands its argument back unchanged, so the digests it names are not found and
 * Md5Utils answers as for a failure.
 */
public final class EncodeUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private EncodeUtil() {
    }

    public static String decode(String text) {
        return text;
    }

    // Lowercase hex; null for null.
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    // Base64 without line breaks; null for null.
    public static String encodeDigest(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] getBytes(String text) throws UnsupportedEncodingException {
        return text.getBytes("UTF-8");
    }
}
