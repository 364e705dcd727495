/*
 * Walks FlashActivity through three starts. The first declines consent at both dialogs, the second
 * consents on a first run, and the third starts with consent and the guide flag already stored.
 * Dialogs are found through ShadowDialog and buttons are tapped by their text with HomeRows.tap.
 * Virtual time is advanced on the main looper so that delayed steps run. SdkState.initialized is
 * static, so it is reset before each test to keep one test's init from showing in the next.
 */
package com.smart.scan.homepage.flash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.smart.scan.MainActivity;
import com.smart.scan.api.StandInRule;
import com.smart.scan.homepage.home.HomeRows;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.navigation.LaunchStats;
import app.privacy.PrivacyPermission;
import sdkstate.SdkState;
import utils.KeyValueStore;

/** The start: privacy consent, then the app's init, the one-time guide or the timer, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void forgetInit() {
        SdkState.initialized = false;
    }

    @Test
    public void decliningConsentRunsNoInit() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Gives the consent dialog time to appear before it is looked up.
        idle(500);
        HomeRows.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意");
        idle(500);
        HomeRows.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意并退出"); // the retention warning
        idle(500);
        // Declining at both dialogs must finish the activity with no init, no recorded first
        // launch time and no other screen started.
        assertTrue(flash.isFinishing());
        assertFalse(SdkState.initialized);
        assertEquals(0L, LaunchStats.INSTANCE.getFirstLaunchTime());
        assertNull(shadowOf(flash).getNextStartedActivity());
    }

    @Test
    public void consentRunsInitThenGuideLeadsToMain() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        idle(500);
        assertFalse(SdkState.initialized);
        HomeRows.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        // 3000 ms of virtual time lets the init that follows consent run to completion.
        idle(3000);
        assertTrue(SdkState.initialized);
        assertTrue(PrivacyPermission.isPrivacySuccess());
        assertNull(shadowOf(flash).getNextStartedActivity()); // the guide waits for its button
        // tap climbs from the text to its nearest ancestor with a click listener, so the button is
        // found inside the guide's container.
        HomeRows.tap(flash.binding.container, "立即体验");
        assertEquals(MainActivity.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondStartGoesToMainAfterTheTimer() {
        // With consent and the guide flag stored, neither the dialog nor the guide appears, and
        // only the timer is left.
        PrivacyPermission.setPrivacySuccess(true);
        KeyValueStore.putBoolean("key_guide_show", true);
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Nothing has started after 1000 ms, and MainActivity has started after 2000 ms, so the
        // delay lies between one and two seconds of virtual time.
        idle(1000);
        assertNull(shadowOf(flash).getNextStartedActivity());
        idle(1000);
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
