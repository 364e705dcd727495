/*
 * Computes message digests and returns them as hex text through EncodeUtil.toHex, or through
 * EncodeUtil.encodeDigest in md5Encoded. File, byte-array and string digests all take their
 * algorithm name from EncodeUtil.decode on one fixed string; digest accepts any algorithm name.
 * Failures are caught inside each helper. The file and generic byte helpers return null on
 * failure, and the string helpers return an empty array. md5Raw returns null only for null input
 * and otherwise lets its checked exceptions through to the wrappers.
 */
package app.gps;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5值处理逻辑
 *
 */
public final class Md5Utils {
    private final static int BUFFER_LENGTH = 2048;

    public static String fileMd5(String path) {
        // Reads in 2048-byte chunks, so the file is never held in memory whole.
        byte[] buffer = new byte[BUFFER_LENGTH];
        FileInputStream in = null;

        try {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            if (!file.isFile() || !file.exists()) {
                return null;
            }
            // The algorithm name is the same decoded string that bytesMd5 and md5Raw use, so all
            // three give matching digests for the same bytes.
            MessageDigest digest = MessageDigest.getInstance(EncodeUtil.decode("ETUQ1"));
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return EncodeUtil.toHex(digest.digest());
        } catch (Throwable e) {
            // Any failure, such as an unknown algorithm or a read error, is logged and falls
            // through to return null. The finally block closes the stream on every path.
            ErrorLogger.log(e, "MD5",
                    "gfm");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorLogger.log(e, "MD5",
                            "gfm");
                }
            }
        }
        return null;
    }

    public static String bytesMd5(byte[] bytes) {

        return EncodeUtil.toHex(digest(bytes, EncodeUtil.decode("ETUQ1")));
    }

    /**
     * Accepts any algorithm name MessageDigest knows. An unknown name or null data throws inside
     * the try, is logged, and yields null.
     */
    public static byte[] digest(byte[] databytes, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(databytes);
            return digest.digest();
        } catch (Throwable e) {
            ErrorLogger.log(e, "MD5",
                    "gmb");
        }
        return null;
    }

    // 字符串的摘要，以十六进制字符串返回；null 返回 null
    public static String stringMd5(String str) {
        // This guard means md5BytesSafe is never handed null from here.
        if (str == null) {
            return null;
        }
        return EncodeUtil.toHex(md5BytesSafe(str));
    }

    /**
     * md5Raw returns null for null input without throwing, so null passes straight through; an
     * empty array only signals a thrown failure. md5Bytes behaves the same but prints the stack
     * trace instead of logging.
     */
    public static byte[] md5BytesSafe(String str) {
        try {
            return md5Raw(str);
        } catch (Throwable e) {
            ErrorLogger.log(e, "MD5",
                    "gmb");
        }
        return new byte[0];
    }

    public static String md5Encoded(String str) {
        return EncodeUtil.encodeDigest(md5Bytes(str));
    }

    public static byte[] md5Bytes(String str) {
        try {
            return md5Raw(str);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public static byte[] md5Raw(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if (str == null) {
            return null;
        }
        MessageDigest digest = MessageDigest.getInstance(EncodeUtil.decode("ETUQ1"));
        digest.update(EncodeUtil.getBytes(str));
        return digest.digest();
    }
}
