/*
 * Each test makes a record from a blank 120×80 bitmap with ScanDataManager.createBeanFromBitmap,
 * sends it through ResultRouter.route from a fresh host activity, waits for the result page the
 * router starts, and then drives that page's controls. setUp clears HomeRows' last click,
 * initialises DataManager with the application and marks the rule's server user as paid. The
 * opened and idleUntil helpers sleep in short steps and idle the main looper between them, because
 * results arrive from background work.
 */
package com.smart.scan.recognition

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lib.bizcommon.bean.FeatureEntryData
import com.smart.scan.R
import com.smart.scan.api.StandInRule
import com.smart.scan.dao.DataManager
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.processor.ResultRouter
import app.scan.result.ScanDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Saved records go through ResultRouter to the stand-in scan server and open their result pages, whose actions work. */
@RunWith(RobolectricTestRunner::class)
class ResultPagesTest {

    @get:Rule
    val standIn = StandInRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The last click is cleared before each test. The file test clears it again before its
        // second tap in quick succession.
        com.smart.scan.homepage.home.HomeRows.forgetLastClick()
        DataManager.getInstance().init(app)
        standIn.server.setPaid(true)
    }

    private fun record(type: String, name: String): ScanResultBean {
        // eraseColor(-0x1) fills the bitmap with 0xFFFFFFFF, which is opaque white.
        val page = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(-0x1) }
        return ScanDataManager.createBeanFromBitmap(app, page, FeatureEntryData(type, name, "home"), 1)
    }

    /** Runs the main looper until the app starts an activity; returns it set up. */
    private fun <T : Activity> opened(cls: Class<T>): T {
        var next: Intent? = null
        // There are up to 1000 rounds of 10 ms, about ten seconds. If nothing starts, next stays
        // null and the !! below fails the test.
        for (i in 0 until 1000) {
            next = shadowOf(app).nextStartedActivity
            if (next != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The test also fails if a different activity was started first.
        assertEquals(cls.name, next!!.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    private fun idleUntil(done: () -> Boolean) {
        // There are up to 3000 rounds, about thirty seconds. Unlike opened, this returns quietly
        // on timeout and leaves the next assertions to fail.
        for (i in 0 until 3000) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Reads the text of the first item in the primary clip. The !! throws if nothing was copied.
     */
    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun textResultCopiesTheRecognisedText() {
        ResultRouter.route(host(), record("WORD", "文字识别"), "home")
        val page = opened(TextRecognizeResultActivity::class.java)

        page.findViewById<View>(R.id.btn_copy).performClick()

        // For a blank page, the copied text must end in an image extension. The assertion message
        // shows the actual clip when it does not.
        assertTrue(clip(), clip().endsWith(".jpg") || clip().endsWith(".png"))
    }

    @Test
    fun objectsResultListsAndCopiesTheObjects() {
        ResultRouter.route(host(), record("RECOG_PLANT_REAL", "植物识别"), "home")
        val page = opened(ObjectsRecognizeResultActivity::class.java)

        val list = page.findViewById<RecyclerView>(R.id.rv_result)
        page.findViewById<View>(R.id.ll_copy).performClick()

        // The plant result must list exactly one object.
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(clip().isNotEmpty())
    }

    @Test
    fun fileResultErasesAndRestoresTheImage() {
        ResultRouter.route(host(), record("WRONG_QUESTION", "错题整理"), "home")
        val page = opened(FileResultActivity::class.java)
        val erase = page.findViewById<View>(R.id.tv_erasure)
        val restore = page.findViewById<View>(R.id.tv_restore)

        erase.performClick()
        // Erasing completes later. It is done once restore becomes visible.
        idleUntil { restore.visibility == View.VISIBLE }
        assertEquals(View.GONE, erase.visibility)
        // Cleared again so that the restore tap, which follows the erase tap closely, is handled.
        com.smart.scan.homepage.home.HomeRows.forgetLastClick()
        restore.performClick()

        assertEquals(View.VISIBLE, erase.visibility)
        assertEquals(View.GONE, restore.visibility)
    }

    @Test
    fun tappedResultImageOpensTheBigPreview() {
        ResultRouter.route(host(), record("FILE", "文件扫描"), "home")
        val page = opened(FileResultActivity::class.java)
        val pager = page.findViewById<ViewPager>(R.id.vp_images)
        // The tapped image is the first child of the pager's first page.
        val image = ((pager.getChildAt(0) as ViewGroup).getChildAt(0))

        image.performClick()
        val preview = opened(BigImagePreviewActivity::class.java)

        assertNotNull(preview.findViewById<ViewPager>(R.id.vp_big_image).adapter)
    }
}
