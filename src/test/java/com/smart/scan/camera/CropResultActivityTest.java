/*
 * Confirms a saved file scan on CropResultActivity as a paying user and waits for
 * FileResultActivity to start. It then checks that the record got a tag. StandInRule serves the
 * uploads and task requests, and setPaid on its server marks the user as paid before the screen is
 * built. A 200 x 280 white bitmap becomes the record through ScanDataManager.createBeanFromBitmap
 * with the FILE feature.
 */
package com.smart.scan.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lib.bizcommon.bean.FeatureEntryData;
import com.smart.scan.R;
import com.smart.scan.api.StandInRule;
import com.smart.scan.dao.DataManager;
import com.smart.scan.dao.ScanResultBean;
import com.smart.scan.recognition.FileResultActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.scan.result.ScanDataManager;

/** A paid user confirms a saved file scan: it is uploaded, run as a server task, polled and opened in the file result page. */
@RunWith(RobolectricTestRunner.class)
public class CropResultActivityTest {

    /**
     * Passing null for both key and IV is the same as the default StandInRule().
     */
    @Rule
    public final StandInRule standIn = new StandInRule(null, null);

    @Before
    public void resetClickGuard() throws Exception {
        // Clears the click guard's last click from earlier tests so the tv_sure tap is not
        // dropped.
        com.smart.scan.homepage.home.HomeRows.forgetLastClick();
    }

    @Test
    public void confirmedFileScanOpensItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance().init(app);
        standIn.server.setPaid(true);
        Bitmap page = Bitmap.createBitmap(200, 280, Bitmap.Config.ARGB_8888);
        page.eraseColor(0xFFFFFFFF);
        FeatureEntryData feature = new FeatureEntryData("FILE", "文件扫描", "home");
        ScanResultBean bean = ScanDataManager.createBeanFromBitmap(app, page, feature, 1);
        Intent intent = new Intent(app, CropResultActivity.class).putExtra(CropResultActivity.EXTRA_BEAN, bean);
        CropResultActivity activity = Robolectric.buildActivity(CropResultActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_sure).performClick();
        Intent next = null;
        // Upload, task and polling take several rounds. Up to 1000 polls of 10 ms, about ten
        // seconds, are allowed, with the main looper idled each time.
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull(next);
        assertEquals(FileResultActivity.class.getName(), next.getComponent().getClassName());
        // The tag is read from the database, so a non-null value shows the flow wrote its result
        // back to the record.
        assertNotNull(ScanDataManager.getBeanById(bean.getRecordId()).getTag());
    }
}
