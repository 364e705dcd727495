/*
 * Draws the original scanned image with a rectangle over every recognized text line and lets the
 * user tap lines to select them. On each draw it reads the ImageView's image matrix into a
 * translation and scale. Line rectangles, given in bitmap coordinates, are drawn through that
 * transform, and touch points are mapped back through its inverse before hit-testing. Selection
 * state lives in selectedFlags, keyed by list index, plus a single selectPos used in select mode.
 * setLines must be called to supply data; it marks every line selected, and getLines returns the
 * selected subset.
 */
package com.smart.scan.recognition

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.smart.scan.lib.data.Line

/**
 * 用于展示原始图片，并标注文本的位置
 */
class ExtractTextImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyle) {

    private var bitmap: Bitmap? = null
    private var selectMode: Boolean = false
    private var translateY: Float = 0f
    private var scaleX: Float = 0f
    private var scaleY: Float = 0f
    private var translateX: Float = 0f
    private lateinit var linePaint: Paint
    private val matrixValues = FloatArray(9)
    private val lines: ArrayList<Line> = ArrayList()
    private val selectedFlags = SparseBooleanArray()
    private var selectPos = -1
    private var maxLineWidth = 0f
    private var onLineClickListener: OnLineClickListener? = null
    private var moveCount: Int = 0

    init {
        initPaint()
    }

    /**
     * Runs on every draw, so the overlay follows whatever fit or scale the ImageView applied; with
     * no drawable the previous values stay, which start at zero scale.
     */
    private fun getDrawablePosition() {
        if (drawable != null) {
            imageMatrix.getValues(matrixValues)
            scaleX = matrixValues[Matrix.MSCALE_X]
            scaleY = matrixValues[Matrix.MSCALE_Y]
            translateX = matrixValues[Matrix.MTRANS_X]
            translateY = matrixValues[Matrix.MTRANS_Y]
        }
    }

    /**
     * @return 返回选择的下标
     */
    fun selectLineAt(x: Int, y: Int): Int {
        // Walks lines in list order and stops at the first hit, so where rectangles overlap the
        // earlier line wins. In select mode a hit only moves selectPos; otherwise it flips that
        // line's selected flag.
        lines.forEachIndexed { index, line ->
            line.optPosition()?.let {
                if (isPointInRect(it.left, it.top, it.width(), it.height(), x.toFloat(), y.toFloat())) {
                    if (selectMode) {
                        selectPos = index
                        invalidate()
                    } else {
                        selectedFlags.put(index, !selectedFlags.get(index))
                    }
                    return index
                }
            }
        }
        return -1
    }

    fun initPaint() {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.strokeWidth = 5f
        linePaint.color = Color.parseColor("#525EFE")
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        if (!selectMode) {
            selectPos = -1
        }
        invalidate()
    }

    /**
     * The canvas is shifted, then scaled, so a rectangle stored in bitmap pixels lands on screen;
     * for example translateX 20 and scaleX 0.5 put bitmap x 200 at screen x 120.
     */
    fun drawLines(canvas: Canvas) {
        canvas.translate(translateX, translateY)
        canvas.scale(scaleX, scaleY)
        lines.forEachIndexed { index, line ->
            line.optPosition()?.let {
                if (it.width() > maxLineWidth) {
                    maxLineWidth = it.width()
                }
                // Edges are truncated separately, so left 10.7 with width 5.6 gives a rectangle
                // from 10 to 15.
                val rect = Rect(it.left.toInt(), it.top.toInt(), it.width().toInt() + it.left.toInt(), it.height().toInt() + it.top.toInt())
                linePaint.style = Paint.Style.STROKE
                linePaint.strokeWidth = 1f
                linePaint.color = Color.parseColor("#525EFE")
                canvas.drawRect(rect, linePaint)
                // 如果是被勾选的状态，需要进一步渲染
                if (selectedFlags.get(index)) {
                    linePaint.style = Paint.Style.FILL
                    // Only a line that is both selected and equal to selectPos gets the second
                    // fill colour; selected lines elsewhere get the first.
                    if (selectPos == index) {
                        linePaint.color = Color.parseColor("#336BC839")
                    } else {
                        linePaint.color = Color.parseColor("#1A545EFB")
                    }
                    canvas.drawRect(rect, linePaint)
                }
            }
        }
    }

    fun isPointInRect(left: Float, top: Float, width: Float, height: Float, x: Float, y: Float): Boolean {
        return x >= left && x <= left + width && y >= top && y <= top + height
    }

    /**
     * Returns a new list holding the selected lines in their original order.
     */
    fun getLines(): List<Line> {
        val list = ArrayList<Line>()
        lines.forEachIndexed { index, line ->
            if (selectedFlags.get(index)) {
                list.add(line)
            }
        }
        return list
    }

    /**
     * Hands out the backing list itself, so the caller sees later setLines changes.
     */
    fun getOriginLines(): List<Line> {
        return lines
    }

    fun getSelectPos(): Int {
        return selectPos
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        getDrawablePosition()
        drawLines(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            // Inverse of the draw transform: screen x 120 with translateX 20 and scaleX 0.5
            // becomes bitmap x 200, matching the stored rectangles.
            val x = ((event.x - translateX) / scaleX).toInt()
            val y = ((event.y - translateY) / scaleY).toInt()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    moveCount = 0
                }

                MotionEvent.ACTION_UP -> {
                    // A release after at most five move events counts as a tap; a longer drag
                    // selects nothing.
                    if (moveCount <= 5) {
                        val index = selectLineAt(x, y)
                        if (index >= 0) {
                            onLineClickListener?.onClick(index, lines[index].optName())
                            invalidate()
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    moveCount++
                }

                else -> {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onTouchEvent(event)
    }

    fun setOnLineClickListener(listener: OnLineClickListener) {
        this.onLineClickListener = listener
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        bitmap = bm
        invalidate()
    }

    /**
     * An empty or null list leaves no lines. Every index of the new list starts selected, so
     * getLines returns all lines until the user deselects some.
     */
    fun setLines(ds: List<Line>?) {
        lines.clear()
        ds?.takeIf {
            it.isNotEmpty()
        }?.let {
            lines.addAll(ds)
        }
        for (i in lines.indices) {
            //默认选中
            selectedFlags.put(i, true)
        }
        invalidate()
    }

    interface OnLineClickListener {
        fun onClick(clickIndex: Int, clickText: String?)
    }
}
