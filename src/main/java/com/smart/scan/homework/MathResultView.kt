/*
 * Image view that overlays grading marks on a homework photo. setData splits the items into right
 * and wrong lists, and setImageBitmap keeps the bitmap whose size drives the coordinate mapping.
 * Item coordinates are in bitmap pixels and are mapped to the view by one uniform scale plus
 * centering offsets, which matches an image fitted and centered in the view. Both setters
 * invalidate, so data and image may arrive in either order, and no marks are drawn until a bitmap
 * is set.
 */
package com.smart.scan.homework

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.smart.scan.R
import com.smart.scan.lib.data.homework.math.Item

import kotlin.math.max
import kotlin.math.min

class MathResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val rightItems = ArrayList<Item>()
    private val errorItems = ArrayList<Item>()
    private var sourceBitmap: Bitmap? = null
    private lateinit var mRightPaint: Paint
    private lateinit var mErrorPaint: Paint
    private var checkBitmap: Bitmap? = null

    init {
        initPaints()
    }

    /**
     * Replaces any earlier data. Items marked YES count as right, and items marked EMPTY or NO
     * count as wrong. Null items and any other value are dropped and counted nowhere.
     */
    fun setData(items: List<Item?>?) {
        rightItems.clear()
        errorItems.clear()
        if (!items.isNullOrEmpty()) {
            for (item in items) {
                if (item != null) {
                    if ("YES" == item.getItem()) {
                        rightItems.add(item)
                    } else if (("EMPTY" == item.getItem()) || ("NO" == item.getItem())) {
                        errorItems.add(item)
                    }
                }
            }
        }
        invalidate()
    }

    fun getRightNum(): Int {
        return rightItems.size
    }

    fun getErrorENum(): Int {
        return errorItems.size
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap
        super.setImageBitmap(bitmap)
        invalidate()
    }

    private fun initPaints() {
        mRightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRightPaint.setColor(Color.parseColor("#FFFFEB3B"))
        mRightPaint.style = Paint.Style.STROKE
        mRightPaint.strokeWidth = 8f

        mErrorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mErrorPaint.setColor(Color.parseColor("#FFFF0000"))
        mErrorPaint.style = Paint.Style.STROKE
        mErrorPaint.strokeWidth = 2f

        // Decoded once per view and drawn unscaled for every right item.
        checkBitmap = BitmapFactory.decodeResource(getContext().resources, R.drawable.icon_math_check)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawMarks(canvas)
    }

    /**
     * The scale is the smaller of the two fit ratios: a 1080x1920 view and a 2160x3000 photo give
     * min(0.5, 0.64) = 0.5. One RectF is reused for all wrong items, so the draw pass allocates it
     * only once.
     */
    private fun drawMarks(canvas: Canvas) {
        if (sourceBitmap != null) {
            val rect = Rect()
            getDrawingRect(rect)
            val visibleWidth = rect.width()
            val visibleHeight = rect.height()
            val bitmapWidth = sourceBitmap!!.width
            val bitmapHeight = sourceBitmap!!.height
            val scale =
                min(visibleWidth / bitmapWidth.toFloat(), visibleHeight / bitmapHeight.toFloat())
            for (item in rightItems) {
                drawRightItem(canvas, bitmapWidth, bitmapHeight, item, checkBitmap, scale)
            }
            val rectF = RectF()
            for (item in errorItems) {
                drawErrorItem(canvas, bitmapWidth, bitmapHeight, item, rectF, scale)
            }
        }
    }

    /**
     * Every item passed here needs a non-null itemCoord. In the example above the scaled photo is
     * 1080x1500, so yOffset is (1920 - 1500) / 2 = 210 and xOffset is 0. Offsets are clamped at 0
     * when the scaled image is larger than the view.
     */
    private fun drawRightItem(
        canvas: Canvas,
        bitmapWidth: Int,
        bitmapHeight: Int,
        item: Item,
        checkBitmap: Bitmap?,
        scale: Float
    ) {
        val viewWidth = getWidth()
        val viewHeight = getHeight()
        val xOffset = max((viewWidth - bitmapWidth * scale) / 2f, 0f)
        val yOffset = max((viewHeight - bitmapHeight * scale) / 2f, 0f)
        val checkWidth = item.itemCoord!!.width * scale
        // the check mark is drawn just to the right of the item
        val xPos = item.itemCoord!!.x * scale + xOffset + checkWidth
        // The top of the mark lines up with the top edge of the item, and the icon itself is not
        // scaled.
        val yPos = item.itemCoord!!.y * scale + yOffset
        canvas.drawBitmap(checkBitmap!!, xPos, yPos, mRightPaint)
    }

    /**
     * Outlines the item's scaled box with the thin error stroke. It uses the same centering
     * offsets as drawRightItem, so both kinds of mark line up with the image.
     */
    private fun drawErrorItem(
        canvas: Canvas,
        bitmapWidth: Int,
        bitmapHeight: Int,
        item: Item,
        rectF: RectF,
        scale: Float
    ) {
        val viewWidth = getWidth()
        val viewHeight = getHeight()
        val xOffset = max((viewWidth - bitmapWidth * scale) / 2f, 0f)
        val yOffset = max((viewHeight - bitmapHeight * scale) / 2f, 0f)
        val itemWidth = item.itemCoord!!.width * scale
        val itemHeight = item.itemCoord!!.height * scale
        rectF.left = xOffset + item.itemCoord!!.x * scale
        rectF.top = yOffset + item.itemCoord!!.y * scale
        rectF.right = rectF.left + itemWidth
        rectF.bottom = rectF.top + itemHeight
        canvas.drawRect(rectF, mErrorPaint)
    }
}
