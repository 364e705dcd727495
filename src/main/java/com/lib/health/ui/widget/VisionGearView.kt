/*
 * The level selector under the eye chart: shows the chosen 5-point level between its neighbours;
 * a tap on the left half steps down a line, on the right half up (while touch is allowed).
 * Every level change is reported to the OnLevelChangeListener.
 */
package com.lib.health.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class VisionGearView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface OnLevelChangeListener {
        fun change(level: Float)
    }

    private val levels = OptotypeView.LEVELS.map { it.level }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.density
    }
    private var index = levels.indexOf(START_LEVEL)
    private var allowTouch = true
    private var listener: OnLevelChangeListener? = null

    val level: Float get() = levels[index]

    fun scrollToLevel(level: Float) {
        index = levels.indices.minByOrNull { abs(levels[it] - level) } ?: 0
        invalidate()
        listener?.change(levels[index])
    }

    fun setOnLevelChange(listener: OnLevelChangeListener?) {
        this.listener = listener
    }

    fun setAllowTouch(allow: Boolean) {
        allowTouch = allow
    }

    /** Back to the starting level. */
    fun reset() {
        scrollToLevel(START_LEVEL)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!allowTouch) return false
        if (event.action == MotionEvent.ACTION_UP) {
            val step = if (event.x < width / 2f) -1 else 1
            scrollToLevel(levels[(index + step).coerceIn(0, levels.size - 1)])
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f - (paint.descent() + paint.ascent()) / 2
        for (offset in -2..2) {
            val level = levels.getOrNull(index + offset) ?: continue
            paint.alpha = if (offset == 0) 255 else 110
            canvas.drawText(level.toString(), width / 2f + offset * width / 5f, y, paint)
        }
    }

    companion object {
        const val START_LEVEL = 5.0f
    }
}
