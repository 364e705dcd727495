/*
 * Signs in a VIP, opens the heart-rate detect page on its second pager page, enters a value and
 * saves it. The test waits until the server log shows a result request. It then opens the records
 * page for the same feature and checks its single row. Both waits poll the main looper with short
 * sleeps, because the only sign that the requests have completed is their effect.
 */
package com.lib.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lib.account.AccountStore;
import com.lib.account.data.UserInfoData;
import com.lib.bizcommon.bean.FeatureEntryData;
import com.lib.health.ui.activity.HealthRecordsActivity;
import com.lib.health.ui.activity.VitalSignsDetectActivity;
import com.smart.scan.api.StandInRule;
import com.usercenter2345.library1.model.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A VIP enters a heart rate by hand and saves it; the records page lists it. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordsActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule(null, null);

    /** ClickGuard's last click outlives a test while the clock starts again. */
    @Before
    public void resetClickGuard() throws Exception {
        com.smart.scan.homepage.home.HomeRows.forgetLastClick();
    }

    @Test
    public void enteredHeartRateIsListedInRecords() throws Exception {
        // VIP status 1, and a passid equal to the User's id, so the session is saved with this
        // profile.
        UserInfoData profile = new UserInfoData();
        profile.setPassid(8);
        profile.setVipStatus(1);
        AccountStore.Companion.saveUserSession(new User(8, "13800000008"), "ticket-8", profile);
        // The same feature entry goes to both pages, so the records page lists what the detect
        // page saved.
        FeatureEntryData hr = new FeatureEntryData("HEALTH_HR", "", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VitalSignsDetectActivity.class).putExtra("featureData", hr);
        VitalSignsDetectActivity activity = Robolectric.buildActivity(VitalSignsDetectActivity.class, intent).setup().get();
        ((ViewPager2) activity.findViewById(R.id.vp_detect)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_beats)).setText("72");
        activity.findViewById(R.id.tv_positive_button).performClick();
        // Waits up to 50 × 50 ms (2.5 s) for any logged server entry containing "result", which
        // marks that the save reached the server.
        for (int i = 0; i < 50 && standIn.getServer().log().stream().noneMatch(l -> l.contains("result")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent records = new Intent(RuntimeEnvironment.getApplication(), HealthRecordsActivity.class).putExtra("featureData", hr);
        HealthRecordsActivity page = Robolectric.buildActivity(HealthRecordsActivity.class, records).setup().get();
        LinearLayout list = page.findViewById(R.id.ll_records);
        // Polls the same way until the records list has a row.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getChildCount());
        // The row shows the entered number followed by its unit suffix.
        assertEquals("72 次/分", ((TextView) list.getChildAt(0).findViewById(R.id.tv_record_value)).getText().toString());
    }
}
