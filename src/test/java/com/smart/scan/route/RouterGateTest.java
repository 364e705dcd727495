/*
 * Calls Router.route for FILE with an action that only sets a flag, against the server of a
 * StandInRule built with two nulls. The test then polls up to 50 times for the first started
 * activity, sleeping 100 ms each time and advancing the main looper by 100 ms. That activity must
 * be VipActivity, and its post-data extra must carry statistics type "file". The flag must stay
 * false because the action never runs.
 */
package com.smart.scan.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.smart.scan.api.StandInRule;
import com.lib.webbridge.h5.BridgeWebActivity;
import com.smart.scan.vip.VipActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import kotlin.Unit;

/** A feature the server refuses (unpaid user) opens the VIP page through its route, and the action does not run. */
@RunWith(RobolectricTestRunner.class)
public class RouterGateTest {
    @Rule
    public final StandInRule server = new StandInRule(null, null);

    @Test
    public void refusedFeatureOpensVipPage() throws Exception {
        boolean[] ran = {false};
        Router.route("FILE", "file", "file", null, () -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            // idleFor also moves the looper clock forward, so posts delayed by up to 100 ms per
            // round get to run, not only those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(VipActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra(BridgeWebActivity.KEY_POST_DATA).contains("\"key_statistics_type\":\"file\""));
        assertFalse(ran[0]);
    }
}
