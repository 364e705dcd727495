/*
 * Drives VitalSignsDetectViewModel with synthetic NV21 camera frames and checks what its
 * DetectCallback reports. measuring() sets up the frame manager, binds a measurement type, counts
 * onStart calls, collects every VitalSigns value and then starts detection. feed() builds one
 * frame, hands it over and releases it. Each test idles the main looper before asserting, so
 * anything posted there has run.
 */
package com.lib.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.os.Looper;

import com.lib.bizcommon.bean.FeatureEntryData;
import com.lib.health.ui.viewmodel.VitalSignsDetectViewModel;
import com.lib.health.utils.VitalSigns;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.size.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The detection view model turns camera frames into vital signs. */
@RunWith(RobolectricTestRunner.class)
public class VitalSignsDetectViewModelTest {
    /**
     * An 8x6 frame keeps the buffer tiny: NV21 needs 48 luma bytes plus 24 interleaved chroma
     * bytes, 72 in all.
     */
    private static final int W = 8, H = 6;
    /**
     * There are two reusable buffers, and feed() releases each frame right after processFrame.
     */
    private final ByteBufferFrameManager frames = new ByteBufferFrameManager(2, null);
    private final List<VitalSigns> values = new ArrayList<>();
    private int starts;

    private VitalSignsDetectViewModel measuring(String type) {
        frames.setUp(ImageFormat.NV21, new Size(W, H), new Angles());
        VitalSignsDetectViewModel vm = new VitalSignsDetectViewModel();
        vm.bindPerson(new FeatureEntryData(type, "", null));
        vm.setDetectCallback(new VitalSignsDetectViewModel.DetectCallback() {
            @Override public void onStart() { starts++; }
            @Override public void onDetectingValueChanged(VitalSigns signs) { values.add(signs); }
        });
        vm.startDetect();
        return vm;
    }

    /** One NV21 frame of even luma [y] and chroma u, v, taken at [ms]. */
    private void feed(VitalSignsDetectViewModel vm, long ms, int y, int u, int v) {
        byte[] data = new byte[W * H * 3 / 2];
        for (int i = 0; i < W * H; i++) data[i] = (byte) y;
        // NV21 stores chroma as V,U pairs, so 12 pairs fill the 24 chroma bytes.
        for (int i = W * H; i < data.length; i += 2) { data[i] = (byte) v; data[i + 1] = (byte) u; }
        Frame frame = frames.getFrame(data, ms);
        vm.processFrame(null, frame);
        frame.release();
    }

    @Test
    public void fingertipPulsingAt90GivesHeartRate90() {
        VitalSignsDetectViewModel vm = measuring("HEALTH_HR");
        // Steps of 33 ms from 0 to 9999 give 304 frames, about 30 per second.
        for (long ms = 0; ms <= 10_000; ms += 33) {
            // Luma swings between 138 and 162 at 1.5 Hz, which is 90 beats a minute, and V 180
            // above U 111 makes the frame red.
            feed(vm, ms, (int) (150 + 12 * Math.sin(2 * Math.PI * 1.5 * ms / 1000.0)), 111, 180);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, starts);
        // Only the last reported value is checked, within 2 beats either way.
        int rate = values.get(values.size() - 1).heartRate();
        assertTrue("rate " + rate, Math.abs(rate - 90) <= 2);
    }

    @Test
    public void liftingTheFingerRestartsTheMeasurement() {
        VitalSignsDetectViewModel vm = measuring("HEALTH_BO");
        for (long ms = 0; ms <= 3_000; ms += 33) {
            // Between 1 and 2 s the lens sees a grey room: red no stronger than blue.
            boolean lifted = ms > 1_000 && ms < 2_000;
            // U = V = 128 is neutral chroma, a grey frame, while the frames around the gap carry
            // the same red chroma as the heart-rate test.
            feed(vm, ms, 150, lifted ? 128 : 111, lifted ? 128 : 180);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One start comes from startDetect, and one more once red frames return after the gap.
        assertEquals(2, starts);
    }
}
