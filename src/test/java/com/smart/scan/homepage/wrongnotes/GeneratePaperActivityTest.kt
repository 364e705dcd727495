/*
 * Writes two blank PNGs with ImageIO, 100 x 50 and 50 x 50. It starts GeneratePaperActivity
 * through its start helper, taps save, and polls until DataManager holds one more record. It then
 * reads the size of the single PNG written under filesDir/paper. Scaling the 50 x 50 image to the
 * 100 width gives 100 x 100, so the joined image is 100 wide and 50 + 100 = 150 tall.
 */
package com.smart.scan.homepage.wrongnotes

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import com.smart.scan.R
import com.smart.scan.api.StandInRule
import com.smart.scan.dao.DataManager
import com.smart.scan.homepage.home.HomeRows
import com.smart.scan.homepage.wrongnotes.ui.GeneratePaperActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A paid user exports two notes as one long PNG: each scaled to the widest one's width, one under the other. */
@RunWith(RobolectricTestRunner::class)
class GeneratePaperActivityTest {
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun twoNotesMakeOneLongImage() {
        // Marks the user as paid on the rule's server before the page is created.
        standIn.server.setPaid(true)
        // Reset so that the tv_save click is not dropped by ClickGuard.
        HomeRows.forgetLastClick()
        val app = RuntimeEnvironment.getApplication()
        DataManager.getInstance().init(app)
        // Each pair is width to height, and the files are named q0.png and q1.png in that order.
        val paths = arrayListOf(100 to 50, 50 to 50).mapIndexed { i, (w, h) ->
            File(app.filesDir, "q$i.png").also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", it) }.path
        }
        GeneratePaperActivity.start(ArrayList(paths))
        // start is only recorded on the application's shadow, so the page is built from that
        // recorded intent and receives both paths.
        val page = Robolectric.buildActivity(GeneratePaperActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Counted before saving, so the loop below can tell when the export's record has been
        // added.
        val records = DataManager.getInstance().allScanResults.size
        page.findViewById<View>(R.id.tv_save).performClick()

        val dir = File(app.filesDir, "paper")
        // Waits up to 10 s of wall time. It sleeps for background work and idles the main looper
        // so that the posted results run.
        val until = System.currentTimeMillis() + 10_000
        // the export is saved as a record once its PNG is written
        while (DataManager.getInstance().allScanResults.size == records && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // single fails unless exactly one file is in paper, so the directory must hold no other
        // file when the test starts.
        val png = dir.listFiles()!!.single()
        // inJustDecodeBounds makes decodeFile fill in only the width and height, without decoding
        // the pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(png.path, options)
        assertEquals(100, options.outWidth)
        assertEquals(50 + 100, options.outHeight)
    }
}
