/*
 * Lets the user tap vertices of a polygon over a scaled image, close it by tapping near the first
 * vertex, then tap an edge so the listener can collect that edge's real length. applyScaleAndUnit
 * scales every edge against that length and computes the area through GeometryUtils, and onDraw
 * paints edges, vertices, fill and labels from the same state. Points are kept in view pixels.
 * getDrawablePosition runs on every draw and refreshes the image bounds that onTouchEvent uses to
 * reject taps. points and backupPoints together give undo and redo, and the listener is told the
 * current step text and each key event.
 */
package com.smart.area

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

import toast.ToastHelper

import util.DisplayUtils

import geometry.GeometryUtils

import kotlin.math.abs
import kotlin.math.roundToInt

class AreaView : AppCompatImageView {

    /**
     * Set only by setImageBitmap; the bitmap getter takes its size from it, or from the view when
     * it is null.
     */
    private var sourceBitmap: Bitmap? = null

    private lateinit var linePaint: Paint
    private lateinit var fillPaint: Paint
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private lateinit var firstCirclePaint: Paint
    private lateinit var secondCirclePaint: Paint
    private lateinit var lineTextPaint: Paint
    private lateinit var areaTextPaint: Paint
    private lateinit var path: Path

    /**
     * Once true, taps select edges instead of adding vertices.
     */
    private var isClosed = false
    /**
     * Becomes true on the closing tap and is cleared only by reset, so undo and redo can reopen
     * and reclose the polygon without losing vertices.
     */
    private var isDrawing = false
    private var isHighlighted = false
    /**
     * These four values are written by getDrawablePosition and describe where the scaled image
     * sits in view pixels.
     */
    private var offsetX = 0
    private var offsetY = 0
    private var drawnWidth = 0
    private var drawnHeight = 0
    private var scaleX = 0f
    private var scaleY = 0f
    private var touchX = 0f
    private var touchY = 0f
    /**
     * An edge index i runs from points[i] to points[i + 1], and the last one wraps to points[0];
     * -1 means no edge is selected.
     */
    private var selectedIndex = -1
    private var points = mutableListOf<PointF>()
    /**
     * Tap history that can be longer than points after an undo; advanceStep replays vertices from
     * it in order.
     */
    private var backupPoints = mutableListOf<PointF>()
    /**
     * Entry i is the length of edge i in the chosen unit; the list stays empty until
     * applyScaleAndUnit runs.
     */
    private var segmentLengths = mutableListOf<Float>()
    private var matrixValues = FloatArray(9)
    /**
     * Whole pixels per dp, taken from dp2px(1f); all touch and label distances are multiples of
     * it.
     */
    private var density = 1
    private var unit = ""

    @JvmField
    var area = 0f

    fun getArea() = getFormattedAreaString()

    /**
     * Reads the scale from imageMatrix and centres the drawn image. Example: an 1000x800 image at
     * scale 0.5 in a 600x500 view gives 500x400 drawn, with offsets 50 and 50.
     */
    private fun getDrawablePosition() {
        val drawable = drawable ?: return
        imageMatrix.getValues(matrixValues)
        scaleX = matrixValues[Matrix.MSCALE_X]
        scaleY = matrixValues[Matrix.MSCALE_Y]
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        drawnWidth = (intrinsicWidth * scaleX).roundToInt()
        drawnHeight = (intrinsicHeight * scaleY).roundToInt()
        offsetX = (width - drawnWidth) / 2
        offsetY = (height - drawnHeight) / 2
    }

    /**
     * Example: area 12.3 with unit "m" gives "12.30m²". The decimal separator follows the default
     * locale.
     */
    private fun getFormattedAreaString() = String.format("%.2f", area) + unit + "²"

    fun formatLength(length: Float) = String.format("%.2f", length) + unit

    /**
     * Renders the whole view, overlay included, onto an opaque white canvas sized to reach the
     * image's bottom-right corner, then copies out just the image rectangle. It relies on the
     * scale and offsets from the last onDraw.
     */
    val bitmap: Bitmap
        get() {
            val bitmap = this.sourceBitmap
            val bitmapWidth = bitmap?.width ?: width
            val bitmapHeight = bitmap?.height ?: height
            val createBitmap = Bitmap.createBitmap(
                offsetX + (bitmapWidth * scaleX).toInt(),
                offsetY + (bitmapHeight * scaleY).toInt(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(createBitmap)
            canvas.drawColor(-1)
            draw(canvas)
            canvas.save()
            // 从绘制结果中裁剪出图片区域
            val newBitmap = Bitmap.createBitmap(
                (bitmapWidth * scaleX).toInt(),
                (bitmapHeight * scaleY).toInt(), Bitmap.Config.ARGB_8888
            )
            val newCanvas = Canvas(newBitmap)
            newCanvas.drawBitmap(
                createBitmap,
                Rect(
                    offsetX,
                    offsetY,
                    offsetX + (bitmapWidth * scaleX).toInt(),
                    offsetY + (bitmapHeight * scaleY).toInt()
                ),
                Rect(0, 0, (bitmapWidth * scaleX).toInt(), (bitmapHeight * scaleY).toInt()),
                null
            )
            newCanvas.save()
            newCanvas.restore()
            return newBitmap
        }

    private var mLineClickListener: LineClickListener? = null
    /**
     * Registering a listener at once sends it the first step text.
     */
    fun setLineClickListener(li: LineClickListener?) {
        mLineClickListener = li
        li?.getStep(STEP_ONE_TEXT)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initPaints()
    }

    /**
     * The path runs from the end vertex back to the start, and the text is centred along it: half
     * the edge length minus half the text width. The -4dp vertical offset lifts the text off the
     * line. index has to match the segmentLengths index.
     */
    fun drawSideLabel(canvas: Canvas, label: String, index: Int) {
        val textBounds = Rect()
        lineTextPaint.getTextBounds(label, 0, label.length, textBounds)
        val startPoint = points[index]
        val endPoint = if (index == points.size - 1) points[0] else points[index + 1]
        val labelPath = Path()
        labelPath.moveTo(endPoint.x, endPoint.y)
        labelPath.lineTo(startPoint.x, startPoint.y)
        val pathMeasure = PathMeasure(labelPath, false)
        val textHOffset = pathMeasure.length / 2 - textBounds.width() / 2
        val textVOffset = (-density * 4).toFloat()
        canvas.drawTextOnPath(label, labelPath, textHOffset, textVOffset, lineTextPaint)
    }

    /**
     * Centres the text on the centroid: x moves left by half the text width, and the baseline
     * drops by half the text height.
     */
    fun drawAreaLabel(canvas: Canvas, label: String) {
        val centroid = computeCentroid(points)
        val bounds = Rect()
        areaTextPaint.getTextBounds(label, 0, label.length, bounds)
        val textX = centroid.x - bounds.width() / 2
        val textY = centroid.y + bounds.height() / 2
        canvas.drawText(label, textX, textY, areaTextPaint)
    }

    // 计算多边形的重心
    fun computeCentroid(points: List<PointF>): PointF {
        // Each cross term is half of p2 × p1, which is the negated shoelace term. Because it is
        // used in both the sums and the divisor, the sign cancels for either winding. Example: for
        // the square (0,0),(2,0),(2,2),(0,2), signedArea is -4 and both cx and cy sum to -4, which
        // gives the centroid (1,1).
        var cx = 0f
        var cy = 0f
        var signedArea = 0f
        for (i in points.indices) {
            val p1 = points[i]
            val p2 = points[(i + 1) % points.size]
            val cross = (p2.x * p1.y - p2.y * p1.x) / 2f
            signedArea += cross
            cx += (p2.x + p1.x) * cross / 3f
            cy += (p2.y + p1.y) * cross / 3f
        }
        cx /= signedArea
        cy /= signedArea
        return PointF(cx, cy)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return
        // The path is rebuilt from points on every frame, so it must be emptied first.
        path.rewind()
        // Refreshing here keeps the tap bounds current. Until the first draw they are all zero, so
        // every tap is rejected.
        getDrawablePosition()
        canvas.drawFilter = drawFilter

        // 设置默认线条颜色
        linePaint.color = Color.parseColor("#3A82F9")
        // Each vertex draws the edge to the next one; the closing edge from the last vertex back
        // to the first is drawn only when closed.
        for (i in points.indices) {
            val point = points[i]
            if (points.size > 1) {
                if (i == points.size - 1) {
                    if (isClosed) canvas.drawLine(
                        point.x,
                        point.y,
                        points[0].x,
                        points[0].y,
                        linePaint
                    )
                } else canvas.drawLine(
                    point.x,
                    point.y,
                    points[i + 1].x,
                    points[i + 1].y,
                    linePaint
                )
            }
            // The two concentric circles (5dp and 4.5dp) form a ring marker, and it is shown only
            // while the polygon is still open.
            if (!isClosed) {
                canvas.drawCircle(
                    point.x, point.y, (5.0 * density).toFloat(), firstCirclePaint
                )
                canvas.drawCircle(
                    point.x, point.y, (4.5 * density).toFloat(), secondCirclePaint
                )
            }
            if (path.isEmpty) {
                path.moveTo(point.x, point.y)
            } else {
                path.lineTo(point.x, point.y)
            }
        }
        // The fill and labels are drawn only once closed. path.close() adds the edge back to the
        // first vertex.
        if (isClosed) {
            path.close()
            canvas.drawPath(path, fillPaint)
            // Only onTouchEvent sets isHighlighted, and only together with a valid selectedIndex,
            // so the index is always in range here.
            if (isHighlighted) {
                val start = points[selectedIndex]
                val end = if (selectedIndex == points.size - 1) points[0]
                else points[selectedIndex + 1]
                linePaint.color = Color.parseColor("#FBC01A") // 设置高亮颜色为黄色
                canvas.drawLine(start.x, start.y, end.x, end.y, linePaint)
            }
            // There are no labels until applyScaleAndUnit has filled segmentLengths.
            for (i in segmentLengths.indices) {
                val length = formatLength(segmentLengths[i])
                drawSideLabel(canvas, length, i)
            }
            if (area == 0f) return
            val string = getFormattedAreaString()
            drawAreaLabel(canvas, string)
        }
    }

    /**
     * Only ACTION_DOWN changes state; every event is still passed to the superclass for its return
     * value.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN) {

            touchX = event.x
            touchY = event.y
            // A tap outside the drawn image is consumed without adding or selecting anything.
            if (touchX < offsetX || touchY < offsetY || touchX > (offsetX + drawnWidth) || touchY > (offsetY + drawnHeight)) {
                return true
            }
            if (!isClosed) {
                if (isNearStartPoint(touchX, touchY)) {
                    isClosed = true
                    isDrawing = true
                    mLineClickListener?.getStep(STEP_TWO_TEXT)
                } else {
                    // If an undo left points shorter than the history, a fresh tap drops the redo
                    // tail by copying points into backupPoints before appending.
                    if (points.size != backupPoints.size) {
                        backupPoints.clear()
                        backupPoints.addAll(points)
                    }
                    points.add(PointF(touchX, touchY))
                    backupPoints.add(PointF(touchX, touchY))
                    mLineClickListener?.canvasPoint()
                }
            } else {
                // The highlight clears after 500 ms, but selectedIndex is kept so a later
                // applyScaleAndUnit call knows which edge was chosen.
                selectedIndex = findTouchedEdge(touchX, touchY)
                if (selectedIndex == -1) {
                    isHighlighted = false
                } else {
                    isHighlighted = true
                    mLineClickListener?.setLineWidth()
                }
                postDelayed(
                    {
                        isHighlighted = false
                        invalidate()
                    },
                    500
                )
            }
            invalidate()
        }
        return super.onTouchEvent(event)
    }

    // 返回被点击的边的下标，未点中任何边时返回 -1
    fun findTouchedEdge(touchX: Float, touchY: Float): Int {
        var touchedEdgeIndex = -1
        for (i in points.indices) {
            val startPoint = points[i]
            val endPoint = points[if (i == points.size - 1) 0 else i + 1]

            var offset = 0f

            var isWithinXRange = false
            if (abs(startPoint.x - endPoint.x) < 10 * density) {
                offset = (10 * density).toFloat()
            }
            isWithinXRange = if (startPoint.x < endPoint.x) {
                touchX > (startPoint.x - offset) && touchX < (endPoint.x + offset)
            } else {
                touchX > (endPoint.x - offset) && touchX < (startPoint.x + offset)
            }

            var isWithinYRange = false
            if (abs(startPoint.y - endPoint.y) < 10 * density) {
                offset = (10 * density).toFloat()
            }
            isWithinYRange = if (startPoint.y < endPoint.y) {
                touchY > (startPoint.y - offset) && touchY < (endPoint.y + offset)
            } else {
                touchY > (endPoint.y - offset) && touchY < (startPoint.y + offset)
            }
            if (isWithinXRange && isWithinYRange) {
                touchedEdgeIndex = i
                break
            }
        }
        return touchedEdgeIndex
    }

    /**
     * Closing needs at least three vertices. The check compares squared distances against a 10dp
     * radius. Example with density 3: a tap 20px right and 20px down of the start gives 800 ≤ 900,
     * which counts as near.
     */
    fun isNearStartPoint(touchX: Float, touchY: Float): Boolean {
        val threshold = (10 * density).toFloat()
        if (points.size > 2) {
            val startX = points[0].x
            val startY = points[0].y
            val dx = Math.abs(touchX - startX)
            val dy = Math.abs(touchY - startY)
            return dx * dx + dy * dy <= threshold * threshold
        }
        return false
    }

    fun initPaints() {
        // density has to be set before any dp-based sizes are used; this runs from the
        // constructor.
        density = DisplayUtils.dp2px(1f)
        linePaint = Paint()
        linePaint.strokeWidth = 6f
        linePaint.color = Color.parseColor("#3A82F9")
        linePaint.style = Paint.Style.FILL

        fillPaint = Paint()
        fillPaint.color = Color.parseColor("#3A82F9")
        fillPaint.style = Paint.Style.FILL
        fillPaint.alpha = 150

        firstCirclePaint = Paint()
        firstCirclePaint.strokeWidth = 6f
        firstCirclePaint.color = Color.parseColor("#FF0000")
        firstCirclePaint.style = Paint.Style.FILL
        firstCirclePaint.isAntiAlias = true

        secondCirclePaint = Paint()
        secondCirclePaint.strokeWidth = 6f
        secondCirclePaint.color = Color.parseColor("#FFFFFF")
        secondCirclePaint.style = Paint.Style.FILL
        secondCirclePaint.isAntiAlias = true

        lineTextPaint = Paint()
        lineTextPaint.color = Color.parseColor("#FFFFFF")
        lineTextPaint.textSize = DisplayUtils.dp2px(14f).toFloat()

        areaTextPaint = Paint()
        areaTextPaint.color = Color.parseColor("#FBC01A")
        areaTextPaint.textSize = DisplayUtils.dp2px(30f).toFloat()

        path = Path()
    }

    /**
     * Clears both lists, so no redo stays after a reset. It also clears the unit and the computed
     * lengths and area.
     */
    fun reset() {
        points.clear()
        backupPoints.clear()
        isClosed = false
        isDrawing = false
        selectedIndex = -1
        isHighlighted = false
        area = 0f
        unit = ""
        segmentLengths.clear()
        mLineClickListener?.getStep(STEP_ONE_TEXT)
        invalidate()
    }

    fun hasPoints() = points.size > 0

    /**
     * Shows a toast naming the missing step. It returns true only when the polygon is closed and
     * an area has been computed.
     */
    fun canFinishPolygon(): Boolean {
        if (!isClosed) {
            if (points.size == 0) {
                ToastHelper.show("请先用手指划出闭合的多边形")
            } else {
                ToastHelper.show("请用手指连接第一个点和最后一个点让多边形闭合")
            }
            return false
        }
        if (area == 0f) {
            ToastHelper.show("请点击多边形的任意一边，输入实际边长")
            return false
        }
        return true
    }

    // 回到上一个步骤
    fun undoLastPoint() {
        // The first undo after closing only reopens the polygon. Later undos remove the last
        // vertex, and backupPoints keeps it for redo. Removing a vertex invalidates the scaled
        // lengths and the area.
        if (points.size > 0) {
            if (isDrawing && isClosed) {
                isClosed = false
            } else {
                points.removeAt(points.size - 1)
                segmentLengths.clear()
                area = 0f
            }
            invalidate()
        }
        if (isClosed) {
            mLineClickListener?.getStep(STEP_TWO_TEXT)
        } else {
            mLineClickListener?.getStep(STEP_ONE_TEXT)
        }
    }

    // 多边形前进一个步骤
    fun advanceStep() {
        // Recloses only when a closing had happened and every recorded vertex is back. Otherwise
        // it restores the next recorded vertex. Example: 5 recorded and 3 shown appends
        // backupPoints[3].
        if (isDrawing && !isClosed && points.size == backupPoints.size) {
            isClosed = true
        }
        if (points.size < backupPoints.size) {
            points.add(backupPoints[points.size])
        }
        invalidate()
        if (isClosed) {
            mLineClickListener?.getStep(STEP_TWO_TEXT)
            // If an area already exists, going forward to the closed state reports the result
            // again.
            if (area > 0f) {
                mLineClickListener?.goResult()
            }
        } else {
            mLineClickListener?.getStep(STEP_ONE_TEXT)
        }
    }

    // 回退后可以继续添加步骤
    fun canAddPoint(): Boolean {
        // After a closing has happened, this is true only while the polygon is open. Before that,
        // it is true only while redo history remains.
        if (isDrawing) {
            return !isClosed
        }
        return points.size < backupPoints.size
    }

    // 计算多边形面积并显示
    fun applyScaleAndUnit(lineValue: Float, unit: String) {
        // The unit is stored even when the call returns early, so later labels use it.
        this.unit = unit
        if (!isClosed || selectedIndex == -1) {
            return
        }
        // The selected edge is the reference: it is passed to GeometryUtils together with the real
        // length lineValue, and each edge's result is stored at that edge's index.
        val selectedStart = points[selectedIndex]
        val selectedEnd = if (selectedIndex == points.size - 1) points[0]
        else points[selectedIndex + 1]

        segmentLengths.clear()
        for (i in points.indices) {
            val start = points[i]
            val end = if (i == points.size - 1) points[0] else points[i + 1]

            val lengthInUnits = GeometryUtils.calculateLength(
                floatArrayOf(selectedStart.x, selectedStart.y, selectedEnd.x, selectedEnd.y),
                lineValue,
                floatArrayOf(start.x, start.y, end.x, end.y)
            )
            segmentLengths.add(lengthInUnits)
        }

        // The area calculation receives all points and the length stored for edge 0.
        if (segmentLengths.size > 0) {
            area = GeometryUtils.calculateArea(points, segmentLengths[0])
        }

        // The selection is cleared, so a new length needs a new edge tap.
        isHighlighted = false
        selectedIndex = -1
        invalidate()
        // 计算面积
        if (area > 0f) {
            mLineClickListener?.getStep(STEP_THREE_TEXT)
            mLineClickListener?.goResult()
        }
    }

    /**
     * Step texts sent to the listener through getStep.
     */
    companion object {
        const val STEP_ONE_TEXT = "步骤1：用手指在图片上点击绘制出闭合的多边形"
        const val STEP_TWO_TEXT = "步骤2：请点击多边形的任意一边，输入实际边长"
        const val STEP_THREE_TEXT = "步骤3：计算面积"
    }

    /**
     * Keeps the bitmap so the bitmap getter can size its output from it.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        this.sourceBitmap = bm
        invalidate()
    }

    /**
     * getStep receives step texts. canvasPoint is called after each new vertex, setLineWidth after
     * an edge is selected, and goResult once an area exists.
     */
    interface LineClickListener {
        fun getStep(step: String)

        fun canvasPoint()

        fun setLineWidth()

        fun goResult()
    }
}
