/*
 * Opens WaterAltitudeResultActivity on a small JPEG in the cache, with latitude, longitude and
 * altitude strings and the picture path passed as extras. Tapping save must show the
 * saved-to-album toast and write exactly one non-empty file under scan/ALTITUDE in the app's
 * external files directory.
 */
package com.smart.scan.altitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.smart.scan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The watermark photo: the picture with the altitude texts is saved as an image and put in the album. */
@RunWith(RobolectricTestRunner.class)
public class WaterAltitudeResultActivityTest {
    /** ClickGuard's last click outlives a test while the clock starts again. */
    @Before
    public void resetClickGuard() throws Exception {
        com.smart.scan.homepage.home.HomeRows.forgetLastClick();
    }


    @Test
    public void watermarkPhotoIsSaved() throws Exception {
        // A real 40 x 30 JPEG is written so the path in key_pic_path points at a decodable image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterAltitudeResultActivity.class)
                .putExtra("key_lat_str", "北纬 39°54'15\"").putExtra("key_lng_str", "东经 116°23'29\"")
                .putExtra("key_altitude_str", "海拔 43.5米").putExtra("key_pic_path", photo.getAbsolutePath());
        WaterAltitudeResultActivity activity = Robolectric.buildActivity(WaterAltitudeResultActivity.class, intent)
                .setup().get();
        // The altitude extra is shown as given, with no reformatting.
        assertEquals("海拔 43.5米", ((TextView) activity.findViewById(R.id.tv_altitude)).getText().toString());

        // Moves the main-looper clock a second ahead before the tap, so the click guard's minimum
        // gap since its last click has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_save).performClick();
        File dir = new File(activity.getExternalFilesDir(null), "scan/ALTITUDE");
        // Saving finishes later. The loop sleeps and idles up to 50 times, about 2.5 seconds,
        // until the toast appears.
        for (int i = 0; i < 50 && !"已保存本地相册！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("已保存本地相册！", ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        // Exactly one file is expected, so the folder must hold nothing else when the test starts.
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
    }
}
