/*
 * Gets IMainService through opt() and checks two of its calls. deeplink reads a link whose path
 * names the debug Alipay activity, and starts it with the query parameter from and each map entry
 * as string extras. checkVipAndGo starts VipActivity and skips the action while no VIP status is
 * stored. Once vipStatus 1 is written to the account store, it runs the action and starts nothing.
 */
package com.smart.scan.route.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lib.alipay.debug.DebugAliPayActivity;
import com.lib.main_service.IMainService;
import com.smart.scan.vip.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import utils.KeyValueStore;

/** The main service, looked up by its path as the modules do: its deeplink and its VIP gate. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void deeplinkThroughTheMainServiceOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The query supplies from=test and the map supplies k=v. Both arrive as separate string
        // extras.
        IMainService.opt().deeplink("app://{scan_2345}/alipay/activity/debug?from=test", Collections.singletonMap("k", "v"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugAliPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("test", started.getStringExtra("from"));
        assertEquals("v", started.getStringExtra("k"));
    }

    @Test
    public void vipGateSendsOthersToTheVipPageAndLetsAPaidUserThrough() {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] ran = {false};
        IMainService.opt().checkVipAndGo("AREA", "area", null, "tools", () -> { ran[0] = true; return null; });
        // The gate acts without any idling, so the started activity can be read immediately.
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, ran[0]);

        KeyValueStore.putInt("account", "vipStatus", 1); // a paid user, as the account store records one
        IMainService.opt().checkVipAndGo("AREA", "area", null, "tools", () -> { ran[0] = true; return null; });
        assertTrue(ran[0]);
        // The earlier call popped the VipActivity start, so null here means this second call
        // started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
