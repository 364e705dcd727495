package com.smart.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main tab screen: tabs from the edition, key_cmd picks the tab, a tab tap switches, back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void keyCmdAndTapsSwitchTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key_cmd", "tool");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(main.tabs.getItem(main.contentView.getCurrentItem()).getTabType(), "tool");
        main.bottomTabView.getChildAt(0).performClick();
        assertEquals(0, main.contentView.getCurrentItem());
        assertEquals("home", main.currentTab);
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.press_one_more_time_to_exit),
                ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
