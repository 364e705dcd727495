/*
 * Opens the file preview page for the invoice feature, with or without a picked file, and presses
 * its confirm button through confirm(). With a PDF, the test polls until a next activity is
 * started. It then checks that the StandInRule server answered the auth request with 4003 and that
 * the page went to VipActivity. With no file, the test only checks the latest toast text.
 */
package com.smart.scan.ui.activity

import android.net.Uri
import android.os.Looper
import android.view.View
import app.navigation.openFilePreview
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.filepicker.data.FilePickData
import com.smart.scan.R
import com.smart.scan.api.StandInRule
import com.smart.scan.homepage.home.HomeRows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The invoice file preview: a picked PDF goes to the feature check (unpaid: the VIP page); no file asks for one. */
@RunWith(RobolectricTestRunner::class)
class FilePreviewActivityTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * Feature entry passed to every openFilePreview call in this class.
     */
    private val invoice = FeatureEntryData("INVOICE_VERIFY", "发票验真", "home")

    private fun confirm(file: FilePickData?): FilePreviewActivity {
        // Clears the last click kept by HomeRows before each confirm, so the tv_sure click is not
        // treated as a repeat.
        HomeRows.forgetLastClick()
        openFilePreview(file, invoice)
        val app = RuntimeEnvironment.getApplication()
        // Built from the intent that openFilePreview started, so the page gets the file and
        // feature extras.
        val activity = Robolectric.buildActivity(FilePreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        activity.findViewById<View>(R.id.tv_sure).performClick()
        return activity
    }

    @Test
    fun pickedPdfGoesToTheFeatureCheck() {
        // The file holds only a PDF header line. Both filePath and uri point at it.
        val pdf = File(RuntimeEnvironment.getApplication().filesDir, "invoice.pdf").apply { writeText("%PDF-1.4") }
        confirm(FilePickData().apply { filePath = pdf.path; uri = Uri.fromFile(pdf) })
        // Polls for up to 5 s, idling the main looper and re-reading the next started intent. If
        // none arrives, next stays null and the className check fails.
        val deadline = System.currentTimeMillis() + 5_000
        var next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        assertTrue(standIn.server.log().any { it.startsWith("POST /app/feature/auth -> 4003") })
        assertEquals(com.smart.scan.vip.VipActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun noFileAsksForOne() {
        confirm(null)
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast())
    }
}
