/*
 * Checks the camera heart-rate flow on the detect page. The first test signs in, grants the camera
 * and sets a system property to 84, which the shown rate must match. It taps start and then the
 * finger prompt, and advances the looper clock until the rate can be read. The second test starts
 * signed out, so tapping start opens the sign-in page. Filling in and submitting that page must
 * bring the detect page on to the finger prompt.
 */
package com.lib.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.account.AccountStore;
import com.lib.account.data.UserInfoData;
import com.lib.bizcommon.bean.FeatureEntryData;
import com.lib.health.ui.activity.VitalSignsDetectActivity;
import com.smart.scan.api.StandInRule;
import com.usercenter2345.library1.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.SignInActivity;

/** Heart rate by the camera: a signed-in user starts, lays a finger on the lens, and the rate of the pulsing frames is shown. */
@RunWith(RobolectricTestRunner.class)
public class VitalSignsDetectActivityTest {
    /** Signing in fetches the profile from the stand-in on this machine. */
    @Rule
    public final StandInRule server = new StandInRule(null, null);

    /** ClickGuard's last click outlives a test while the clock starts again. */
    @Before
    public void resetClickGuard() throws Exception {
        com.smart.scan.homepage.home.HomeRows.forgetLastClick();
    }


    @After
    public void tearDown() {
        // Cleared after every test, so the rate set in one test does not reach another.
        System.clearProperty("standin.camera.bpm");
    }

    @Test
    public void framesPulsingAt84ShowHeartRate84() {
        UserInfoData profile = new UserInfoData();
        profile.setPassid(7);
        // The same passid on the User and the profile counts as signed in, so tapping start goes
        // straight to measuring.
        AccountStore.Companion.saveUserSession(new User(7, "13800000000"), "ticket-7", profile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Set before the activity is built; the rate asserted at the end is checked against this
        // value.
        System.setProperty("standin.camera.bpm", "84");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VitalSignsDetectActivity.class)
                .putExtra("featureData", new FeatureEntryData("HEALTH_HR", "", null));
        VitalSignsDetectActivity activity = Robolectric.buildActivity(VitalSignsDetectActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_start_detect).performClick();
        // One second of looper time between the taps, past the half-second click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.vg_touch_to_start).performClick();
        // Twelve seconds of looper time, for the measurement to run through to its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));

        // The rate is read from tv_detect_time as an integer; non-numeric text there fails the
        // test with a NumberFormatException.
        int rate = Integer.parseInt(((TextView) activity.findViewById(R.id.tv_detect_time)).getText().toString());
        // A tolerance of 3, so any rate from 81 to 87 passes; the message shows the actual rate.
        assertTrue("rate " + rate, Math.abs(rate - 84) <= 3);
    }

    @Test
    public void signingInFromStartGoesOnToTheMeasurement() throws Exception {
        // No session is saved in this test, so tapping start leads to sign-in instead of the
        // measurement.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VitalSignsDetectActivity.class)
                .putExtra("featureData", new FeatureEntryData("HEALTH_HR", "", null));
        VitalSignsDetectActivity activity = Robolectric.buildActivity(VitalSignsDetectActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_start_detect).performClick();

        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        SignInActivity page = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        // The sign-in form is the first child of the content view: its child 0 takes the phone
        // number and child 1 submits.
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("13800138000");
        form.getChildAt(1).performClick();
        View touchToStart = activity.findViewById(R.id.vg_touch_to_start);
        // Polls up to 50 × 50 ms until the original detect page shows the finger prompt, which it
        // does only after the sign-in completes.
        for (int i = 0; i < 50 && touchToStart.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, touchToStart.getVisibility());
    }
}
