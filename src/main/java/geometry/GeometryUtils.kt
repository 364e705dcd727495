package geometry

import android.graphics.PointF
import kotlin.math.abs
import kotlin.math.hypot

/** Plane measures on a photo: lengths and a polygon's area in real units, from one edge of known length. */
object GeometryUtils {

    /**
     * The real length of [segment] (x1, y1, x2, y2 in pixels), when [reference] (same form) is [referenceValue]
     * units long.
     */
    @JvmStatic
    fun calculateLength(reference: FloatArray, referenceValue: Float, segment: FloatArray): Float {
        val referencePixels = hypot(reference[2] - reference[0], reference[3] - reference[1])
        if (referencePixels == 0f) return 0f
        return hypot(segment[2] - segment[0], segment[3] - segment[1]) / referencePixels * referenceValue
    }

    /**
     * The area of the closed polygon [points] (pixels, shoelace formula) in real units², scaled by the
     * first edge (points[0] to points[1]) being [firstEdgeLength] units long.
     */
    @JvmStatic
    fun calculateArea(points: List<PointF>, firstEdgeLength: Float): Float {
        if (points.size < 3) return 0f
        var twiceArea = 0f
        for (i in points.indices) {
            val a = points[i]
            val b = points[(i + 1) % points.size]
            twiceArea += a.x * b.y - b.x * a.y
        }
        val edgePixels = hypot(points[1].x - points[0].x, points[1].y - points[0].y)
        if (edgePixels == 0f) return 0f
        val unitsPerPixel = firstEdgeLength / edgePixels
        return abs(twiceArea) / 2f * unitsPerPixel * unitsPerPixel
    }
}
