/*
 * Opens CountResultActivity through its start helper with one count box on a 100 x 100 image, then
 * lays the CountImageView out at 200 x 200 and taps it. A tap on empty ground adds a mark, a tap
 * on the existing mark removes it, and tv_left_num follows. tap sends a lone ACTION_UP, so the
 * view must take a release by itself as a tap.
 */
package com.smart.scan.count

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.lib.data.Count
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Tapping the counted image adds a mark, tapping a mark removes it, and the count follows. */
@RunWith(RobolectricTestRunner::class)
class CountResultActivityTest {

    private fun tap(view: CountImageView, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun marksAddedAndRemovedChangeTheCount() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "count.png").also { ImageIO.write(BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", it) }
        // start launches through the application, so its intent is picked up from the application
        // shadow as nextStartedActivity.
        CountResultActivity.start(ScanResultBean().apply { source = file.path }, listOf(Count(0f, 0f, 10f, 10f)), null)
        val page = Robolectric.buildActivity(CountResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val image = page.findViewById<CountImageView>(R.id.image_view)
        // Waits up to five seconds for the image to load, idling the main looper between checks.
        val until = System.currentTimeMillis() + 5_000
        while (image.drawable == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        image.layout(0, 0, 200, 200)
        val count = page.findViewById<TextView>(R.id.tv_left_num)

        // (150,150) is away from the one box, so a mark is added and the count goes from 1 to 2.
        tap(image, 150f, 150f)
        assertEquals("2", count.text.toString())
        // (10,10) falls on a mark, which is removed, bringing the count back to 1.
        tap(image, 10f, 10f)
        assertEquals("1", count.text.toString())
        // isChanged still reports the edits even though the count ends where it started.
        assertEquals(true, image.isChanged())
    }
}
