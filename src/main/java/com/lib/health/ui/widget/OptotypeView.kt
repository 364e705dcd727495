/*
 * The tumbling-E eye chart: one "E" of the current line, sized for its 5-point level (each 0.1 up
 * is 10^-0.1 smaller), pointing a random way. The lines run from 4.0 to 5.1.
 */
package com.lib.health.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import helper.VisionLevelUtils
import kotlin.math.abs
import kotlin.math.pow
import kotlin.random.Random

class OptotypeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** One chart line: 5-point level and decimal acuity. */
    data class VisionLevel(val level: Float, val value: Float)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
    private var index = 0
    private var direction = VisionDirection.RIGHT

    val visionData: VisionLevel get() = LEVELS[index]

    fun setLevel(level: Float) {
        index = LEVELS.indices.minByOrNull { abs(LEVELS[it].level - level) } ?: 0
        nextOptotype()
    }

    /** Shows the next "E" of the line, pointing another way than the last. */
    fun nextOptotype() {
        val others = VisionDirection.values().filter { it != direction }
        direction = others[Random.nextInt(others.size)]
        invalidate()
    }

    fun getVisionDirection(): VisionDirection = direction

    /** The line below (larger letters), or null at the first. */
    fun previousData(): VisionLevel? = LEVELS.getOrNull(index - 1)

    /** The line above (smaller letters), or null at the last. */
    fun nextData(): VisionLevel? = LEVELS.getOrNull(index + 1)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // At 5.0 the letter is 1/6 of the view's short side, and 10^0.1 larger per line below.
        val size = minOf(width, height) / 6f * 10.0.pow((5.0 - visionData.level)).toFloat()
        val bar = size / 5
        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        canvas.rotate(when (direction) {
            VisionDirection.RIGHT -> 0f
            VisionDirection.DOWN -> 90f
            VisionDirection.LEFT -> 180f
            VisionDirection.UP -> 270f
        })
        val left = -size / 2
        val top = -size / 2
        canvas.drawRect(left, top, left + bar, top + size, paint)
        for (i in 0..2) {
            val y = top + i * 2 * bar
            canvas.drawRect(left, y, left + size, y + bar, paint)
        }
        canvas.restore()
    }

    companion object {
        val LEVELS: List<VisionLevel> = (40..51).map { VisionLevel(it / 10f, VisionLevelUtils.decimalOf(it / 10f)) }
    }
}
