/*
 * Drives MainActivity under Robolectric, with StandInRule giving the screen a local server to
 * call. A key_cmd extra chooses the opening tab, and clicking a bottom tab moves the pager and
 * updates currentTab. Two back presses leave the app, and tapping a home-tab feature row starts
 * that feature's screen. The tests read the activity's tabs, contentView, bottomTabView and
 * currentTab fields directly, so those fields must stay visible to this package.
 */
package com.smart.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.smart.scan.api.StandInRule;
import com.smart.scan.homepage.home.HomeRows;
import com.smart.scan.homepage.home.ui.activity.SubFeaturesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The main tab screen: tabs from the edition, key_cmd picks the tab, a tab tap switches, back twice leaves; a feature
 * tapped on the home tab opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts ApiStandInServer before each test and points the base-URL system property at it, so
     * the requests made during setup reach a live server.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void keyCmdAndTapsSwitchTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key_cmd", "tool");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Maps the pager's current index back through the tab adapter to a tab type, so the check
        // holds whatever order the edition gives the tabs.
        assertEquals(main.tabs.getItem(main.contentView.getCurrentItem()).getTabType(), "tool");
        // Child 0 of the bottom bar must be the home tab, since the next two asserts expect index
        // 0 and "home".
        main.bottomTabView.getChildAt(0).performClick();
        assertEquals(0, main.contentView.getCurrentItem());
        assertEquals("home", main.currentTab);
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the exit toast; the activity must not finish.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.press_one_more_time_to_exit),
                ShadowToast.getTextOfLatestToast());
        main.onBackPressed(); // the home config was just fetched: the app steps aside to the home screen
        // Leaving is checked as a started activity carrying the home category, not as the activity
        // finishing.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void homeTabFeatureTapOpensItsScreen() throws Exception {
        // Clears the click guard's last click, which a static field keeps from an earlier test and
        // which could otherwise swallow this tap.
        HomeRows.forgetLastClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper so the home tab's rows exist before HomeRows.tap
        // searches them.
        shadowOf(Looper.getMainLooper()).idle();
        HomeRows.tap(main.contentView, "测量工具");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubFeaturesActivity.class.getName(), started.getComponent().getClassName());
    }
}
