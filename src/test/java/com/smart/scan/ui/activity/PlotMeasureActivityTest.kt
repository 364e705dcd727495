/*
 * Measures a rectangle on the plot page by dragging the map view and pressing add four times, then
 * reads the perimeter and area texts. Each round drags, advances the main looper by 600 ms, and
 * clicks add. It then polls until the revoke button is enabled and the area text differs from its
 * value before the click. drag() sends one down-move-up gesture from (200,200).
 */
package com.smart.scan.ui.activity

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.smart.scan.R
import com.smart.scan.api.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Corners set by moving the map under its centre and tapping "add" give the plot's perimeter and area. */
@RunWith(RobolectricTestRunner::class)
class PlotMeasureActivityTest {
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun fourCornersGiveThePlotArea() {
        // Marks the StandInRule user as paid before the page opens.
        standIn.server.setPaid(true)
        val intent = Intent(RuntimeEnvironment.getApplication(), PlotMeasureActivity::class.java).putExtra("key_type", "PLOT")
        val activity = Robolectric.buildActivity(PlotMeasureActivity::class.java, intent).setup().get()
        // The map is the first child the page placed in fl_map_container.
        val map = activity.findViewById<FrameLayout>(R.id.fl_map_container).getChildAt(0)
        val areaM = activity.findViewById<TextView>(R.id.tv_area_m)
        // a 100 m x 50 m rectangle: add, drag 100 px left, add, 50 px up, add, 100 px right, add
        for ((dx, dy) in listOf(0f to 0f, -100f to 0f, 0f to -50f, 100f to 0f)) {
            drag(map, dx, dy)
            val before = areaM.text
            // Runs main-looper work due within the next 600 ms after the drag, before add reads
            // the map.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            activity.findViewById<View>(R.id.tv_add).performClick()
            for (i in 0 until 100) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
                // If the area text stays the same after a click, the loop ends after its 100
                // rounds (about 2 s) and the test goes on.
                if (activity.findViewById<View>(R.id.tv_revoke).isEnabled && areaM.text != before) break
            }
        }
        // Each drag starts where the last one left the map, so the four added centres are corners
        // 100 and 50 apart. The expected values follow from that. Perimeter is 2 × (100 + 50) =
        // 300. Area is 100 × 50 = 5000 m². 5000 / 10000 gives 0.50 hectare, and 5000 / 666.67 ≈
        // 7.50 mu.
        assertEquals("300.00 米", activity.findViewById<TextView>(R.id.tv_perimeter).text.toString())
        assertEquals("5000.00 平方米", areaM.text.toString())
        assertEquals("0.50 公顷", activity.findViewById<TextView>(R.id.tv_area_hectare).text.toString())
        assertEquals("7.50", activity.findViewById<TextView>(R.id.tv_area_mu).text.toString())
    }

    /**
     * All three events share time t: down at (200,200), one move by (dx,dy), and up at the same
     * point.
     */
    private fun drag(map: View, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 200f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200f + dx, 200f + dy, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200f + dx, 200f + dy, 0))
    }
}
