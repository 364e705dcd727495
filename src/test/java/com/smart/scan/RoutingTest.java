/*
 * Checks that an ARouter path reaches the activity named by its @Route annotation. The route table
 * for the test's own apptest module is loaded by calling LogisticsCenter's private register method
 * through reflection. Navigation with the application context then records the started activity on
 * the Robolectric shadow, where the test reads it.
 */
package com.smart.scan;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ARouter as ScanApplication starts it: a path, through the generated tables, starts its activity. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    /** A test-only route (module "apptest"): no first-commit @Route class compiles yet. */
    @Route(path = "/apptest/routed")
    public static class RoutedActivity extends Activity {
    }

    @Test
    public void pathStartsItsActivity() throws Exception {
        // register is private, hence setAccessible. The name passed is the ARouter-generated root
        // class for the apptest group and must match what the annotation processor emits for
        // RoutedActivity.
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Root$$apptest");
        Application app = RuntimeEnvironment.getApplication();

        // Navigates with the application, not an activity, so the start shows up on the
        // application's shadow.
        ARouter.getInstance().build("/apptest/routed").navigation(app);

        assertEquals(RoutedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
