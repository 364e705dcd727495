/*
 * Sends a COUNT record through ScanProcessor.dispatch. The record's source is a 60×40 PNG in
 * filesDir with three separate black rectangles. In the callback, onSuccess sets done to "ok" and
 * onFail sets it to the message, so either outcome ends the polling loop. After a success, the
 * next started activity must be CountResultActivity. Built from that intent, it must show "3" in
 * tv_left_num, one for each rectangle.
 */
package com.smart.scan.processor

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.smart.scan.R
import com.smart.scan.api.StandInRule
import com.smart.scan.count.CountResultActivity
import com.smart.scan.dao.ScanResultBean
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A count record goes to the stand-in scan server and its result page opens showing the objects counted. */
@RunWith(RobolectricTestRunner::class)
class ScanProcessorTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun countScanOpensCountResult() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val image = BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE; fillRect(0, 0, 60, 40)
            color = Color.BLACK; fillRect(5, 5, 10, 10); fillRect(30, 5, 10, 10); fillRect(20, 25, 8, 6)
        }
        val file = File(activity.filesDir, "rebar.png").also { ImageIO.write(image, "png", it) }
        // path holds the type "COUNT", the same type passed to dispatch, and source points at the
        // image file.
        val bean = ScanResultBean().apply { source = file.path; path = "COUNT"; name = "钢筋" }
        var done: String? = null

        ScanProcessor().dispatch(activity, "COUNT", bean, mapOf("tabType" to "home"), object : IProcessorCallback {
            override fun onSuccess() {
                done = "ok"
            }

            override fun onFail(message: String?) {
                // If the message is null, done stays null. Such a failure then shows up as the
                // loop timing out and the assertion seeing null.
                done = message
            }
        })
        // The loop alternates 20 ms sleeps with main-looper idles for up to ten seconds, so that
        // background results can post back.
        val until = System.currentTimeMillis() + 10_000
        while (done == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("ok", done)
        // nextStartedActivity pops the earliest recorded start, so this assumes dispatch started
        // no other activity before the result page.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CountResultActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(CountResultActivity::class.java, intent).setup().get()
        assertEquals("3", page.findViewById<TextView>(R.id.tv_left_num).text.toString())
    }
}
