/*
 * Line chart of a feature's records, oldest to newest left to right: one line per value of a
 * record (blood pressure: systolic and diastolic), each point labelled with its value and date.
 */
package com.lib.health.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lib.bizcommon.bean.ResultListData
import health.chart.LineData
import health.chart.LinePoint
import record.RecordHelper
import java.text.SimpleDateFormat
import java.util.Locale

class NormalRecordLineLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 10 * density
        textAlign = Paint.Align.CENTER
    }
    private val colors = intArrayOf(Color.rgb(0xF0, 0x5A, 0x5A), Color.rgb(0x3C, 0x8C, 0xF0))

    /** The lines drawn, as last given by [updateRecords]. */
    var lines: List<LineData> = emptyList()
        private set

    init {
        // FrameLayout skips onDraw by default. Without this line the lines and labels would never
        // be painted.
        setWillNotDraw(false)
        minimumHeight = (160 * density).toInt()
    }

    fun updateRecords(records: List<ResultListData.ResultItem>?) {
        // Sorts the records oldest first and keeps only the newest MAX_POINTS (7). A null list is
        // treated as empty and gives no lines.
        val items = records.orEmpty().sortedBy { it.time }.takeLast(MAX_POINTS)
        val values = items.map { RecordHelper.values(it.json) }
        // The line count is the largest number of values any record has. A record with fewer
        // values is left out of the lines it lacks.
        val lineCount = values.maxOfOrNull { it.size } ?: 0
        val all = values.flatten()
        // Min and max are taken over all lines together, so blood pressure's two lines share one
        // scale. For example, values 120/80 and 130/85 give min 80 and max 130, so 120 maps to
        // (120-80)/50 = 0.8.
        val min = all.minOrNull() ?: 0f
        val max = all.maxOrNull() ?: 0f
        val day = SimpleDateFormat("MM-dd", Locale.US)
        lines = (0 until lineCount).map { line ->
            val points = ArrayList<LinePoint>()
            items.forEachIndexed { i, item ->
                val v = values[i].getOrNull(line) ?: return@forEachIndexed
                // When all values are equal, the range is empty and every point is placed at
                // mid-height.
                val percentage = if (max > min) (v - min) / (max - min) else 0.5f
                // x is the record's index, not the point's index within its line, so a skipped
                // record leaves a gap and the two lines stay aligned.
                points.add(LinePoint(i.toFloat(), v, percentage, day.format(item.time), formatValue(v)))
            }
            LineData(points, colors[line % colors.size], false, null, null, (2 * density).toInt())
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // count is the longest line's point count. With no lines at all, nothing is drawn.
        val count = lines.maxOfOrNull { it.pointList?.size ?: 0 } ?: return
        val pad = 24 * density
        val w = width - 2 * pad
        val h = height - 2 * pad
        for (line in lines) {
            linePaint.color = line.lineColor ?: Color.BLACK
            linePaint.strokeWidth = (line.lineW ?: 2).toFloat()
            val path = Path()
            line.pointList.orEmpty().forEachIndexed { i, p ->
                val x = pad + if (count > 1) w * p.x / (count - 1) else w / 2
                // A percentage of 1 is drawn at the top padding and 0 at height minus pad.
                val y = pad + h * (1 - p.percentage)
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                // The value label sits 4dp above its point, and the date label sits along the
                // bottom edge.
                canvas.drawText(p.yValue.orEmpty(), x, y - 4 * density, textPaint)
                canvas.drawText(p.xValue.orEmpty(), x, height - 6 * density, textPaint)
            }
            canvas.drawPath(path, linePaint)
        }
    }

    /**
     * Whole numbers drop their fraction, so 120.0 shows as "120" while 36.5 stays "36.5".
     */
    private fun formatValue(v: Float): String = if (v == v.toInt().toFloat()) v.toInt().toString() else v.toString()

    companion object {
        private const val MAX_POINTS = 7
    }
}
