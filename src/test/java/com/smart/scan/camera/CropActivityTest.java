/*
 * Follows a picture from the album into the crop flow. ScanCameraBaseActivity is opened for the
 * WORD feature and handed an album result for a PNG in the cache, and it must start CropActivity.
 * Confirming the crop must start CropResultActivity with a ScanResultBean. The stored record must
 * keep the feature type and point at a real image file. DataManager is opened first because the
 * record is written to and read back from its database.
 */
package com.smart.scan.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.lib.bizcommon.bean.FeatureEntryData;
import com.smart.scan.R;
import com.smart.scan.dao.DataManager;
import com.smart.scan.dao.ScanResultBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.scan.result.ScanDataManager;

/** A picture picked from the album on the camera page is cropped, saved as a scan record and shown on the crop result page. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** ClickGuard's last click outlives a test while the clock starts again. */
    @Before
    public void resetClickGuard() throws Exception {
        com.smart.scan.homepage.home.HomeRows.forgetLastClick();
    }

    @Test
    public void albumPictureIsCroppedAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance().init(app);
        File png = new File(app.getCacheDir(), "page.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Fills the 400 x 300 picture with a solid colour so the PNG holds real pixels to crop.
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The type and name extras select the feature; the type later comes back as the stored
        // record's path.
        Intent open = new Intent(app, ScanCameraBaseActivity.class)
                .putExtra(FeatureEntryData.KEY_TYPE, "WORD").putExtra(FeatureEntryData.KEY_FEATURE_NAME, "文字识别");
        ScanCameraBaseActivity camera = Robolectric.buildActivity(ScanCameraBaseActivity.class, open).setup().get();

        // the album answers with the picture (request 1, as AlbumLauncher asks)
        camera.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The camera page answers the album result by starting the crop screen, which is then
        // built from that same intent.
        Intent cropIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // The next screen appears only after work that finishes later, so the loop below waits for
        // it.
        crop.findViewById(R.id.fl_sure).performClick();
        Intent next = null;
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
        // posted work can start the next screen.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull(next);
        assertEquals(CropResultActivity.class.getName(), next.getComponent().getClassName());
        ScanResultBean bean = next.getParcelableExtra(CropResultActivity.EXTRA_BEAN);
        // Reads the record back by id, so the checks are on what was saved, not on the object in
        // the intent.
        ScanResultBean stored = ScanDataManager.getBeanById(bean.getRecordId());
        // The feature type WORD is stored in the record's path field.
        assertEquals("WORD", stored.getPath());
        assertTrue(new File(stored.getSource()).isFile());
        // CropActivity closes itself once it hands over to the result page.
        assertTrue(crop.isFinishing());
    }
}
