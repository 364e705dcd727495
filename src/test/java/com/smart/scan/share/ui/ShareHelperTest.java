/*
 * Writes a three-byte scan.jpg into the cache directory, sets it as a ScanResultBean's source and
 * calls ShareHelper.share, which shows an AlertDialog sheet. Before that, the content-resolver
 * shadow gets a byte buffer for the image URI with id 1, so whatever is written there can be read
 * back. After the save_album click, the test polls until a toast appears. It then checks the saved
 * bytes, the DISPLAY_NAME of the inserted row and the success text.
 */
package com.smart.scan.share.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.smart.scan.R;
import com.smart.scan.dao.ScanResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** A result's share sheet opens with its image selected; "save to album" puts the image into the album. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void shareOpensTheSheetAndSaveToAlbumWritesTheImage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File image = new File(activity.getCacheDir(), "scan.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ScanResultBean bean = new ScanResultBean();
        bean.setSource(image.getPath());

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Registered before the click, so the save's write to this URI lands in album and not in a
        // stream the test cannot see.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);

        ShareHelper.share(activity, bean);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.save_album).performClick();
        // There are up to 50 rounds of 20 ms. The toast is the sign that the save has finished.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertArrayEquals(new byte[]{1, 2, 3}, album.toByteArray());
        // The display name of the first insert must be the source file's name.
        assertEquals("scan.jpg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
    }
}
