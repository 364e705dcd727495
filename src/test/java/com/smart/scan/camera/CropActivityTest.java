package com.smart.scan.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lib.bizcommon.bean.FeatureEntryData;
import com.smart.scan.R;
import com.smart.scan.dao.DataManager;
import com.smart.scan.dao.ScanResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.scan.result.ScanDataManager;

/** A picture handed to the crop page is cropped, saved as a scan record and shown on the crop result page. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void cropSavesARecordAndOpensTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance().init(app);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        CropActivity.start(app, picture, new FeatureEntryData("WORD", "文字识别", "home"), false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();

        crop.findViewById(R.id.fl_sure).performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }

        assertEquals(CropResultActivity.class.getName(), next.getComponent().getClassName());
        ScanResultBean bean = next.getParcelableExtra(CropResultActivity.EXTRA_BEAN);
        ScanResultBean stored = ScanDataManager.getBeanById(bean.getRecordId());
        assertEquals("WORD", stored.getPath());
        assertTrue(new File(stored.getSource()).isFile());
        assertTrue(crop.isFinishing());
    }
}
