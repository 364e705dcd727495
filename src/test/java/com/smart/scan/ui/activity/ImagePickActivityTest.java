/*
 * Runs the gallery picker against a ContentProvider registered under the MediaStore authority. The
 * test writes a small file, stores its path in the static imagePath, and then registers Media,
 * whose query returns that path with a folder name. The picker's list is awaited, its one row is
 * checked, and import is pressed. The result intent's images extra is parsed back into
 * ImagePickData to check that the path came through unchanged.
 */
package com.smart.scan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.filepicker.data.ImagePickData;
import com.smart.scan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jsonutil.JsonConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery picker lists the device's images (MediaStore), and the picked one goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickActivityTest {
    /**
     * Static because Robolectric creates Media itself. It must be set before the picker queries.
     */
    static String imagePath;

    /** The media store of the test device: one image in the "Camera" folder. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes whatever projection the picker asks for. addRow always supplies two
            // values, path then folder name, so a projection that is not exactly two columns makes
            // MatrixCursor throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{imagePath, "Camera"});
            return cursor;
        }

        /**
         * Only query returns data; the other operations give fixed empty answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** ClickGuard's last click outlives a test while the clock starts again. */
    @org.junit.Before
    public void resetClickGuard() throws Exception {
        com.smart.scan.homepage.home.HomeRows.forgetLastClick();
    }

    @Test
    public void pickedImageGoesBackToTheCaller() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // Three bytes are enough, since only the path is checked, not the image content.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        imagePath = image.getAbsolutePath();
        // Registers Media under MediaStore.AUTHORITY, so content resolver queries to MediaStore
        // URIs reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        // key_max is passed as the string "1". needResult is true, and the assertions below expect
        // the choice back through setResult.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickActivity.class)
                .putExtra("key_max", "1").putExtra("needResult", true);
        ImagePickActivity activity = Robolectric.buildActivity(ImagePickActivity.class, intent).setup().get();
        RecyclerView images = activity.findViewById(R.id.rv_images);
        // Waits for the list to load: up to 100 rounds of a 20 ms sleep and a main-looper idle,
        // stopping once the RecyclerView has a child. The next assertion then uses the adapter
        // count.
        for (int i = 0; i < 100 && images.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, images.getAdapter().getItemCount());

        // Import starts disabled while nothing is checked.
        assertTrue(!activity.findViewById(R.id.tv_import).isEnabled());
        images.getChildAt(0).findViewById(R.id.iv_check).performClick();
        // Idles so that the check's effect is delivered before import is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_import).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The images extra is a JSON list, which JsonConverter turns back into ImagePickData.
        List<ImagePickData> picked = JsonConverter.parseList(shadowOf(activity).getResultIntent().getStringExtra("images"), ImagePickData.class);
        assertEquals(imagePath, picked.get(0).getFilePath());
    }
}
