package com.jaltetor.upgradecore.update;

import android.app.Application;

import com.jaltetor.commonlib.utils.MD5;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MergeEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void initSdk() {
        com.smart.scan.upgrade.UpgradeSdkHelper.init(app); // the app does it after consent
    }

    private static byte[] bz(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }

    private static void offt(byte[] b, int at, long v) {
        for (int i = 0; i < 8; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    /** A bsdiff patch: "ABCD" from the old file (plus diff bytes 0,1,0,0), then "xyz" as new bytes. */
    private static byte[] patch() throws Exception {
        byte[] ctrl = new byte[24];
        offt(ctrl, 0, 4);
        offt(ctrl, 8, 3);
        offt(ctrl, 16, 0);
        byte[] c = bz(ctrl), d = bz(new byte[]{0, 1, 0, 0}), e = bz("xyz".getBytes(StandardCharsets.US_ASCII));
        byte[] head = new byte[32];
        System.arraycopy("BSDIFF40".getBytes(StandardCharsets.US_ASCII), 0, head, 0, 8);
        offt(head, 8, c.length);
        offt(head, 16, d.length);
        offt(head, 24, 7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head);
        out.write(c);
        out.write(d);
        out.write(e);
        return out.toByteArray();
    }

    @Test
    public void diffMergesWithTheInstalledApkAndChecksTheResult() throws Exception {
        File installed = File.createTempFile("installed", ".apk");
        Files.write(installed.toPath(), "ABCD".getBytes(StandardCharsets.US_ASCII));
        app.getApplicationInfo().sourceDir = installed.getPath();
        File patchFile = File.createTempFile("diff", ".patch");
        Files.write(patchFile.toPath(), patch());
        File expected = File.createTempFile("expected", ".apk");
        Files.write(expected.toPath(), "ACCDxyz".getBytes(StandardCharsets.US_ASCII));
        List<Object> results = new ArrayList<>();
        MergeEngine.MergeListener listener = new MergeEngine.MergeListener() {
            @Override public void onMergeSuccess(File file) { results.add(file); }
            @Override public void onMergeFailed() { results.add("failed"); }
        };

        MergeEngine.mergeDex(patchFile, MD5.getFileMd5(expected), "", listener);
        assertArrayEquals("ACCDxyz".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(((File) results.get(0)).toPath()));

        MergeEngine.mergeDex(patchFile, "00000000000000000000000000000000", "", listener);
        assertEquals("failed", results.get(1));
    }
}
