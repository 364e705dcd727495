/*
 * Opens the debug pay page through its ARouter path, pastes an order string and taps pay. It then
 * waits on the main looper for the payment result text and checks the status field in that JSON.
 */
package com.lib.alipay.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lib.alipay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The debug pay page is reached by its route; a pasted order goes to the Alipay stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class DebugAliPayActivityTest {

    @Test
    public void routeOpensThePageAndAnOrderComesBackUnpaid() throws Exception {
        // Navigating with the application context leaves the started intent on the application's
        // shadow, where the next line picks it up.
        ARouter.getInstance().build("/alipay/activity/debug").navigation(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DebugAliPayActivity.class.getName(), started.getComponent().getClassName());

        // Built from the routed intent, so the page receives whatever extras the route attached.
        ActivityController<DebugAliPayActivity> controller = Robolectric.buildActivity(DebugAliPayActivity.class, started).setup();
        Activity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_order_info)).setText("app_id=1&biz_content=x");
        SystemClock.sleep(1000); // past ClickGuard's fast-click window
        activity.findViewById(R.id.btn_pay).performClick();
        TextView result = activity.findViewById(R.id.tv_result);
        // Polls up to 50 times, 20 ms apart (about a second), idling the main looper so that a
        // posted result can reach the view; the loop stops as soon as text appears.
        for (int i = 0; i < 50 && result.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The whole result text is the failure message, so a mismatch shows what actually came
        // back.
        assertTrue(result.getText().toString(), result.getText().toString().contains("\"resultStatus\":\"4000\""));
    }
}
