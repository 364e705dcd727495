package com.smart.scan.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Transparent overlay the user paints on with a round brush; [maskBitmap] gives the strokes as a
 * mask (white where painted, black elsewhere).
 */
class BrushView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 24 * resources.displayMetrics.density
        color = 0x99FF5A5A.toInt()
    }
    private val paths = ArrayList<Path>()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> paths.add(Path().apply { moveTo(event.x, event.y); lineTo(event.x, event.y) })
            MotionEvent.ACTION_MOVE -> paths.lastOrNull()?.lineTo(event.x, event.y)
            else -> return true
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        for (path in paths) canvas.drawPath(path, paint)
    }

    fun clear() {
        paths.clear()
        invalidate()
    }

    /** The strokes, mapped by [toImage] from this view onto the image, on a [width] x [height] mask. */
    fun maskBitmap(width: Int, height: Int, toImage: Matrix): Bitmap {
        val mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mask)
        canvas.drawColor(Color.BLACK)
        canvas.concat(toImage)
        val white = Paint(paint).apply { color = Color.WHITE }
        for (path in paths) canvas.drawPath(path, white)
        return mask
    }
}
