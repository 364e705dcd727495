/*
 * Replaces MediaRecorder's shadow with LoudMicrophone, so every getMaxAmplitude call returns
 * 10000. The test grants RECORD_AUDIO and starts NoiseCalcActivity. It then polls the main looper
 * for up to 40 rounds of 50 ms until tv_db reads "80分贝", checks the description shown for that
 * level, and finally takes the activity through pause, stop and destroy.
 */
package com.smart.scan.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.TextView;

import com.smart.scan.R;
import com.smart.scan.tools.activity.NoiseCalcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The noise meter turns the microphone's level into decibels (20·log10 of the amplitude). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoiseCalcActivityTest.LoudMicrophone.class)
public class NoiseCalcActivityTest {

    /** The microphone: a room whose loudest sample reaches 10000 (80 dB). */
    @Implements(MediaRecorder.class)
    public static class LoudMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            // 20·log10(10000) = 20 × 4 = 80, which matches the "80分贝" the test expects.
            return 10000;
        }
    }

    @Test
    public void microphoneLevelIsShownInDecibels() throws Exception {
        // Granted before setup, so the activity already holds the microphone permission when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<NoiseCalcActivity> controller = Robolectric.buildActivity(NoiseCalcActivity.class).setup();
        TextView db = controller.get().findViewById(R.id.tv_db);
        for (int i = 0; i < 40 && !"80分贝".contentEquals(db.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("80分贝", db.getText().toString());
        assertEquals("噪音较大，建议远离", ((TextView) controller.get().findViewById(R.id.tv_db_desc)).getText().toString());
        // Runs the activity's pause, stop and destroy callbacks in order before the test ends.
        controller.pause().stop().destroy();
    }
}
