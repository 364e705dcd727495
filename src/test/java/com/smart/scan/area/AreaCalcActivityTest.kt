/*
 * Measures a rectangle on AreaCalcActivity. A 400 x 400 PNG is saved as a scan record and opened,
 * and the AreaView is laid out and drawn once. Taps then mark the corners, and the dialog takes
 * the real length of the first edge. The test checks the area text and the save that starts
 * AreaResultActivity. findEdit walks the dialog's view tree for its first EditText.
 */
package com.smart.scan.area

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.scan.result.ScanDataManager
import com.lib.bizcommon.bean.FeatureEntryData
import com.smart.scan.dao.DataManager
import com.smart.area.AreaView
import com.smart.scan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * On a picture, a 200 x 100 px rectangle whose first edge is entered as 2 m measures 2 m², and saving
 * opens the area result with it.
 */
@RunWith(RobolectricTestRunner::class)
class AreaCalcActivityTest {

    @Test
    fun rectangleWithKnownEdgeGivesItsArea() {
        val app = RuntimeEnvironment.getApplication()
        // The scan record is stored through DataManager, so its database is opened first.
        DataManager.getInstance().init(app)
        val picture = File(app.filesDir, "field.png")
        ImageIO.write(BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", picture)
        val bean = ScanDataManager.createBean(picture.absolutePath, FeatureEntryData("AREA", "面积测量", null), 2)
        val intent = Intent(app, AreaCalcActivity::class.java).putExtra(AreaCalcActivity.RESULT_BEAN_KEY, bean)
        val activity = Robolectric.buildActivity(AreaCalcActivity::class.java, intent).setup().get()
        val area = activity.findViewById<AreaView>(R.id.area_view)
        // The picture loads asynchronously. The loop waits up to 100 rounds of 20 ms for the
        // view's drawable.
        for (i in 0 until 100) {
            if (area.drawable != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Gives the view a 400 x 400 size and one drawing pass before any touch is sent.
        area.layout(0, 0, 400, 400)
        area.draw(Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)))

        // The taps at (100,100), (300,100), (300,200), (100,200) and back to (100,100) close a 200
        // x 100 px rectangle. The last tap, at (200,100), lies on the middle of the first edge and
        // is expected to open the length dialog. Only ACTION_DOWN events are sent.
        for ((x, y) in listOf(100f to 100f, 300f to 100f, 300f to 200f, 100f to 200f, 100f to 100f, 200f to 100f)) {
            val t = SystemClock.uptimeMillis()
            area.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        findEdit(dialog.window!!.decorView)!!.setText("2")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first edge is 200 px for 2 m, so 100 px is 1 m. The 200 x 100 px rectangle is
        // therefore 2 m x 1 m, or 2.00 m².
        assertEquals("面积为：2.00m²", activity.findViewById<TextView>(R.id.result_text).text.toString())

        activity.findViewById<TextView>(R.id.save).performClick()
        // Saving ends with the activity finishing. Up to 100 rounds of 20 ms are allowed.
        for (i in 0 until 100) {
            if (activity.isFinishing) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AreaResultActivity::class.java.name, next.component!!.className)
        // The area is passed on as text without the prefix shown on screen.
        assertEquals("2.00m²", next.getStringExtra(AreaResultActivity.KEY_AREA))
    }

    /**
     * Depth-first: returns the view if it is an EditText, else the first match among a group's
     * children in order, or null.
     */
    private fun findEdit(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findEdit(g.getChildAt(it)) } }
}
