// Stand-in for the map module's plot-measuring map over AMap's MapView (a map renderer): a plain view centred on
// the given position at a fixed scale (1 px = 1 m), moved by dragging as a map is. It keeps the tapped corners as coordinates and reports their
// count, the perimeter (m) and the area (m²) of the plot they outline.
package maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.lib.service_map.PlotMeasureOptions
import com.lib.service_map.callback.IMapCallback
import com.lib.service_map.callback.IPlotMeasureCallback
import com.lib.service_map.view.IPlotMeasureView
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot

class PlotMeasureViewImpl(context: Context, options: PlotMeasureOptions?) : IPlotMeasureView {

    private var centerLat = options?.lat ?: 0.0
    private var centerLng = options?.lng ?: 0.0
    private val cosLat = cos(centerLat * PI / 180)
    private var dragX = 0f
    private var dragY = 0f
    private var metersPerPixel = 1.0
    private var mapType = 0
    private var mapCallback: IMapCallback? = null
    private var measureCallback: IPlotMeasureCallback? = null

    /** The tapped corners as (latitude, longitude). */
    private val points = mutableListOf<Pair<Double, Double>>()

    override val mapView: View = View(context).apply {
        setBackgroundColor(Color.parseColor("#E8F0E0"))
        // Dragging moves the map under its centre (the spot where add() is usually asked for).
        setOnTouchListener { _, e ->
            if (e.action == MotionEvent.ACTION_MOVE) {
                centerLat += (e.y - dragY) * metersPerPixel / METERS_PER_DEGREE
                centerLng -= (e.x - dragX) * metersPerPixel / (METERS_PER_DEGREE * cosLat)
            }
            dragX = e.x
            dragY = e.y
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onDestroy() {}
    override fun onSaveInstanceState(outState: Bundle) {}

    override fun setMapCallback(callback: IMapCallback?) {
        mapCallback = callback
    }

    override fun setMeasureCallback(callback: IPlotMeasureCallback?) {
        measureCallback = callback
    }

    override fun locate() {
        mapCallback?.onLocated(centerLat, centerLng)
    }

    override fun clear() {
        points.clear()
        report()
    }

    override fun revoke() {
        if (points.isNotEmpty()) points.removeAt(points.size - 1)
        report()
    }

    override fun add(x: Float, y: Float) {
        val dx = (x - mapView.width / 2f) * metersPerPixel
        val dy = (mapView.height / 2f - y) * metersPerPixel
        points.add(Pair(centerLat + dy / METERS_PER_DEGREE, centerLng + dx / (METERS_PER_DEGREE * cosLat)))
        report()
    }

    override fun zoomIn() {
        metersPerPixel /= 2
    }

    override fun zoomOut() {
        metersPerPixel *= 2
    }

    override fun setMapType(type: Int) {
        mapType = type
    }

    override fun showMapText(show: Boolean) {}

    override fun getMapScreenShot() {
        val bitmap = if (mapView.width > 0 && mapView.height > 0) {
            Bitmap.createBitmap(mapView.width, mapView.height, Bitmap.Config.ARGB_8888).also { mapView.draw(Canvas(it)) }
        } else null
        mapCallback?.onMapScreenShot(bitmap, mapType)
    }

    /** Corners in metres east/north of the centre. */
    private fun meters() = points.map { (lat, lng) ->
        Pair((lng - centerLng) * METERS_PER_DEGREE * cosLat, (lat - centerLat) * METERS_PER_DEGREE)
    }

    private fun report() {
        val m = meters()
        var perimeter = 0.0
        var twiceArea = 0.0
        if (m.size > 1) {
            for (i in m.indices) {
                val a = m[i]
                val b = m[(i + 1) % m.size]
                if (m.size > 2 || i == 0) perimeter += hypot(b.first - a.first, b.second - a.second)
                twiceArea += a.first * b.second - b.first * a.second
            }
        }
        measureCallback?.onPointsChanged(points.size)
        measureCallback?.onPerimeterChanged(perimeter.toFloat())
        measureCallback?.onAreaChanged(if (m.size > 2) (abs(twiceArea) / 2).toFloat() else 0f)
    }

    private companion object {
        const val METERS_PER_DEGREE = 111_320.0
    }
}
