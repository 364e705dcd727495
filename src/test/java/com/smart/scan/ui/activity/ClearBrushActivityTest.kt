/*
 * Runs the brush-erase page end to end under Robolectric. A blank PNG from the cache dir is opened
 * through openClearBrush, and a stroke is drawn on the brush view before erase is clicked. The
 * test then polls the main looper until the undo button is enabled. It checks the StandInRule
 * server's request log and the view model's currentPath after the erase, and again after undo.
 * viewModel() reads the page's own ClearBrushViewModel, so the test sees the same state the screen
 * uses.
 */
package com.smart.scan.ui.activity

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.navigation.openClearBrush
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.filepicker.data.ImagePickData
import com.smart.scan.R
import com.smart.scan.api.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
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

/** A brush stroke goes up with its image to the stand-in, the result replaces the image, and undo brings the original back. */
@RunWith(RobolectricTestRunner::class)
class ClearBrushActivityTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun strokeErasesThroughServerAndUndoRestores() {
        // Set before the page opens, so the server answers the page's requests as it would for a
        // paid user.
        standIn.server.setPaid(true)
        val app = RuntimeEnvironment.getApplication()
        // A 40×30 RGB PNG. Its path is the value currentPath must return to after undo.
        val original = File(app.cacheDir, "photo.png").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        openClearBrush(FeatureEntryData("IMAGE_WATERMARK", "图片去水印", "home"), ImagePickData().apply { filePath = original.path })
        // openClearBrush's start request is captured by the shadow application.
        // nextStartedActivity pops that intent, so the page is built with the same extras.
        val activity = Robolectric.buildActivity(ClearBrushActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val brush = activity.findViewById<View>(R.id.v_brush)
        // The three events share one time stamp and draw a stroke from (5,5) to (20,15) in the
        // brush view's own coordinates.
        val t = SystemClock.uptimeMillis()
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20f, 15f, 0))
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20f, 15f, 0))

        // Erase does not finish within the click. The loop below waits for tv_prev to become
        // enabled, which is taken as the sign that the result has arrived.
        activity.findViewById<View>(R.id.tv_erase).performClick()
        val prev = activity.findViewById<View>(R.id.tv_prev)
        // Each round idles the main looper, so posted results are delivered, then sleeps 50 ms.
        // After 15 s the loop gives up, and the assertions below fail instead of hanging.
        val deadline = System.currentTimeMillis() + 15_000
        while (!prev.isEnabled && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        val model = activity.viewModel()
        // The log line shows the watermark endpoint was called and answered 200.
        assertTrue(standIn.server.log().any { it.startsWith("POST /app/feature/watermark -> 200") })
        // After erase, currentPath names a new file that exists, not the original.
        assertNotEquals(original.path, model.currentPath.value)
        assertTrue(File(model.currentPath.value!!).isFile)
        // One idle is enough to deliver the undo to currentPath before it is compared with the
        // original path.
        prev.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(original.path, model.currentPath.value)
    }

    /**
     * For the same activity and class, ViewModelProvider returns the instance already in the
     * activity's store rather than a new one.
     */
    private fun ClearBrushActivity.viewModel() =
        androidx.lifecycle.ViewModelProvider(this)[com.smart.scan.ui.viewmodel.ClearBrushViewModel::class.java]
}
