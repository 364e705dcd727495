/*
 * Checks that FileListActivity lists only the files matching a FileFormatData filter passed under
 * EXTRA_FORMAT, and returns the one that is tapped. The test creates one .pdf and one .txt file in
 * the app's external files directory. It starts the activity with Robolectric and reads the
 * ListView adapter. It then clicks row 0 and reads the result code and intent that Robolectric's
 * activity shadow records.
 */
package com.smart.scan.files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.lib.filepicker.data.FilePickData;
import com.smart.scan.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The invoice file pick: only PDF/OFD files are listed, and the picked one comes back as key_file_info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileListActivityTest {

    @Test
    public void listsMatchingFilesAndReturnsThePick() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File pdf = new File(dir, "invoice.pdf");
        File txt = new File(dir, "notes.txt");
        // Both files must be new. If the pdf already exists, createNewFile returns false, the txt
        // is never created and the test stops here instead of giving a misleading count below.
        assertEquals(true, pdf.createNewFile() && txt.createNewFile());

        FileFormatData format = new FileFormatData();
        // The extensions keep their leading dot. notes.txt matches neither entry, so the adapter
        // should hold exactly one row.
        format.setSrcExts(new String[]{".pdf", ".ofd"});
        format.setSrcFormatName("PDF/OFD");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra(FileListActivity.EXTRA_FORMAT, format);
        // setup() runs create, start and resume, so the list is filled before the view is looked
        // up.
        ActivityController<FileListActivity> controller = Robolectric.buildActivity(FileListActivity.class, intent).setup();
        FileListActivity activity = controller.get();

        ListView list = activity.findViewById(R.id.lv_files);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter item is the bare file name. The returned FilePickData carries the absolute
        // path, as the last assertion checks.
        assertEquals("invoice.pdf", list.getAdapter().getItem(0));

        // A null view and id 0 are enough to fire the item click listener for position 0 without a
        // laid-out row.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FilePickData picked = shadowOf(activity).getResultIntent().getParcelableExtra(FileListActivity.EXTRA_FILE_INFO);
        assertEquals(pdf.getAbsolutePath(), picked.getFilePath());
    }
}
