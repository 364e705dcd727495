/*
 * Drives FilePickActivity for the DOC_PDF_WORD type through one pick round trip: the pick label,
 * the launch of FileListActivity for a result, and the file name and convert button shown once a
 * FilePickData result arrives. The reply is injected with Robolectric's receiveResult, so
 * FileListActivity never runs here. A second reply replaces the name shown by the first.
 */
package com.smart.scan.files

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lib.filepicker.data.FilePickData
import com.smart.scan.R
import com.smart.scan.homepage.home.HomeRows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** PDF to Word: the page asks for a PDF, opens the file list, and shows the picked PDF with the Word target. */
@RunWith(RobolectricTestRunner::class)
class FilePickActivityTest {

    @Test
    fun pickedPdfIsShownForConversionToWord() {
        // Clears ClickGuard's stored click so that the performClick below is not dropped as a
        // repeat of a click from an earlier test.
        HomeRows.forgetLastClick()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, FilePickActivity::class.java).putExtra("key_type", "DOC_PDF_WORD")
        val activity = Robolectric.buildActivity(FilePickActivity::class.java, intent).setup().get()
        assertEquals("选择PDF文件", activity.findViewById<TextView>(R.id.tv_pick_file).text.toString())

        activity.findViewById<View>(R.id.tv_pick_file).performClick()
        // The recorded start-for-result is kept so that receiveResult can be matched to the same
        // intent and reach onActivityResult.
        val list = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FileListActivity::class.java.name, list.intent.component!!.className)
        // The file is never created. Only its path travels back, and the page shows the last path
        // segment, report.pdf.
        val pick = FilePickData().apply { filePath = File(app.filesDir, "report.pdf").path }
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, Intent().putExtra(FileListActivity.EXTRA_FILE_INFO, pick))

        assertEquals("report.pdf", activity.findViewById<TextView>(R.id.tv_file_name).text.toString())
        assertEquals("转换至Word文件", activity.findViewById<TextView>(R.id.btn_convert).text.toString())

        // A name with a bare percent sign is no escape: it is shown as it is.
        val percent = FilePickData().apply { filePath = File(app.filesDir, "rate 100%.pdf").path }
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, Intent().putExtra(FileListActivity.EXTRA_FILE_INFO, percent))
        assertEquals("rate 100%.pdf", activity.findViewById<TextView>(R.id.tv_file_name).text.toString())
    }
}
