/*
 * Rebuilds a newer APK from the installed one plus a downloaded bsdiff patch, and stamps the
 * channel into its zip comment. mergeDex loads the installed APK and the patch into memory and
 * runs bspatch. It writes <mergeMd5>.apk to the download folder, checks its MD5, calls
 * writeChannel and reports to the MergeListener. bspatch unpacks the patch's three bzip2 blocks
 * through block and reads its numbers through offtin.
 */
package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import updatestore.UpdateInitializer;

/**
 * Diff merge (a bsdiff "BSDIFF40" patch applied to the installed APK) and channel writing (the
 * channel as the APK's zip comment).
 */
public final class MergeEngine {
    private static final String TAG = "MergeEngine";

    public interface MergeListener {
        void onMergeSuccess(File file);

        void onMergeFailed();
    }

    /**
     * Writes the channel into the APK in place; the same file, or null when it is no zip. An empty
     * channel leaves the file as it is.
     */
    public static File writeChannel(File apk, String channel) {
        if (channel == null || channel.isEmpty()) {
            return apk;
        }
        byte[] comment = channel.getBytes(StandardCharsets.UTF_8);
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            long length = file.length();
            // the end-of-central-directory record: 22 bytes plus a comment of up to 65535
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
                file.seek(pos);
                // The record begins with the little-endian signature 0x06054b50, but readInt is
                // big-endian, so its bytes are reversed before comparing; scanning backward from
                // length-22 finds the last record first.
                if (Integer.reverseBytes(file.readInt()) == 0x06054b50) {
                    // Bytes 20 and 21 of the record hold the comment length, low byte first, and
                    // the comment follows; for example, a 5-byte channel writes 05 00 and then the
                    // 5 bytes.
                    file.seek(pos + 20);
                    file.write(comment.length & 0xff);
                    file.write((comment.length >> 8) & 0xff);
                    file.write(comment);
                    file.setLength(pos + 22 + comment.length);
                    return apk;
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "write channel failed " + e.getMessage());
        }
        return null;
    }

    /**
     * Applies the patch to the installed APK; the result must have mergeMd5, then gets the channel.
     */
    public static void mergeDex(File patch, String mergeMd5, String channel, MergeListener listener) {
        File merged = new File(UpdateInitializer.getDownloadDir(), mergeMd5 + ".apk");
        try {
            byte[] old = Files.readAllBytes(new File(CommonUtil.getContext().getApplicationInfo().sourceDir).toPath());
            byte[] result = bspatch(old, Files.readAllBytes(patch.toPath()));
            try (FileOutputStream out = new FileOutputStream(merged)) {
                out.write(result);
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "merge failed " + e.getMessage());
            listener.onMergeFailed();
            return;
        }
        // The channel is written only after the MD5 matched, because writing it changes the file's
        // bytes; a mismatch or a non-zip result deletes the merged file.
        File channelled = mergeMd5.equalsIgnoreCase(MD5.getFileMd5(merged)) ? writeChannel(merged, channel) : null;
        if (channelled != null) {
            listener.onMergeSuccess(channelled);
        } else {
            merged.delete();
            listener.onMergeFailed();
        }
    }

    static byte[] bspatch(byte[] old, byte[] patch) throws IOException {
        // The header is the 8-byte magic followed by three offtin numbers at 8, 16 and 24: control
        // block length, diff block length and new size. The extra block is the rest of the patch.
        if (patch.length < 32 || !"BSDIFF40".equals(new String(patch, 0, 8, StandardCharsets.US_ASCII))) {
            throw new IOException("not a bsdiff patch");
        }
        long ctrlLen = offtin(patch, 8), diffLen = offtin(patch, 16), newSize = offtin(patch, 24);
        // Lengths that would reach past the patch are rejected, so the three block offsets below
        // stay inside the array.
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt patch");
        }
        DataInputStream ctrl = block(patch, 32, ctrlLen);
        DataInputStream diff = block(patch, 32 + ctrlLen, diffLen);
        DataInputStream extra = block(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen);
        byte[] out = new byte[(int) newSize];
        byte[] buf = new byte[8];
        int newPos = 0, oldPos = 0;
        // Each control triple (x, y, z) adds x diff bytes to old bytes, copies y extra bytes, then
        // moves oldPos by z, which may be negative. For example, (3, 2, -1) at newPos 0 and oldPos
        // 10 fills out[0..2] from diff plus old[10..12] and out[3..4] from extra, leaving newPos 5
        // and oldPos 12.
        while (newPos < newSize) {
            long[] c = new long[3];
            for (int i = 0; i < 3; i++) {
                ctrl.readFully(buf);
                c[i] = offtin(buf, 0);
            }
            if (c[0] < 0 || c[1] < 0 || newPos + c[0] + c[1] > newSize) {
                throw new IOException("corrupt patch");
            }
            diff.readFully(out, newPos, (int) c[0]);
            for (int i = 0; i < c[0]; i++) {
                // Old bytes outside the old file count as 0, since z can move oldPos before 0 or
                // past the end.
                if (oldPos + i >= 0 && oldPos + i < old.length) {
                    out[newPos + i] += old[oldPos + i];
                }
            }
            newPos += c[0];
            oldPos += c[0];
            extra.readFully(out, newPos, (int) c[1]);
            newPos += c[1];
            oldPos += c[2];
        }
        return out;
    }

    private static DataInputStream block(byte[] patch, long offset, long length) throws IOException {
        InputStream in = new ByteArrayInputStream(patch, (int) offset, (int) length);
        return new DataInputStream(new BZip2CompressorInputStream(in));
    }

    /** bsdiff's signed 64-bit little-endian number: sign in the top bit, magnitude below. */
    private static long offtin(byte[] b, int at) {
        // For example, bytes 05 00 00 00 00 00 00 80 give magnitude 5 with the sign bit set, so
        // -5.
        long y = b[at + 7] & 0x7f;
        for (int i = 6; i >= 0; i--) {
            y = y * 256 + (b[at + i] & 0xff);
        }
        return (b[at + 7] & 0x80) != 0 ? -y : y;
    }
}
