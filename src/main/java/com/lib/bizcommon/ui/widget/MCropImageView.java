/*
 * Shows a bitmap under a four-corner outline the user can drag, and warps the outlined area into
 * an upright rectangle. Corners are kept in bitmap pixels. toView() maps them through the image
 * matrix and padding for drawing and for hit tests, and drag positions are mapped back through the
 * inverse and clamped to the bitmap. setImageToCrop must run before crop() or dragging can do
 * anything.
 */
package com.lib.bizcommon.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 裁边控件：显示图片和四个角点围成的裁剪框，角点可拖动；自动裁边时角点由边缘检测给出，
 * crop() 把四边形区域透视校正成矩形图片。
 */
public class MCropImageView extends AppCompatImageView {
    private Bitmap source;
    private boolean autoScan;
    /** Corners in bitmap coordinates: top-left, top-right, bottom-right, bottom-left. */
    private Point[] points;
    /**
     * Index 0–3 of the corner being dragged, or -1 when no drag is active.
     */
    private int dragging = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MCropImageView(Context context) {
        this(context, null);
    }

    public MCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setColor(Color.rgb(0x2F, 0x80, 0xED));
        linePaint.setStrokeWidth(4f);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Only read in setImageToCrop, so it must be set before the image is given.
     */
    public void setAutoScanEnable(boolean enable) {
        autoScan = enable;
    }

    public void setImageToCrop(Bitmap bitmap) {
        source = bitmap;
        setImageBitmap(bitmap);
        if (bitmap == null) {
            points = null;
        } else if (autoScan) {
            // crop(), onDraw and the touch code index points 0 to 3, so the array used here needs
            // four corners in the order documented on points.
            points = NativeEdgeDetector.scan(bitmap);
        } else {
            points = fullPoints(bitmap);
        }
        invalidate();
    }

    public void selectAll() {
        if (source == null) {
            return;
        }
        // Resets the outline to the bitmap's corners; does nothing when no image is set.
        points = fullPoints(source);
        invalidate();
    }

    /** The quadrilateral straightened into a rectangle; null without an image. */
    public Bitmap crop() {
        if (source == null || source.isRecycled() || points == null) {
            return null;
        }
        Point tl = points[0], tr = points[1], br = points[2], bl = points[3];
        // Each output side is the longer of its two opposite edges: tl(0,0), tr(100,10) gives
        // about 100.5, bl(0,200), br(90,200) gives 90, so width is 100.
        int width = (int) Math.max(dist(tl, tr), dist(bl, br));
        int height = (int) Math.max(dist(tl, bl), dist(tr, br));
        if (width <= 0 || height <= 0) {
            return null;
        }
        float[] src = {tl.x, tl.y, tr.x, tr.y, br.x, br.y, bl.x, bl.y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        // With four point pairs setPolyToPoly builds a perspective mapping that sends each corner
        // to its output corner; anything mapped outside the output bitmap is clipped.
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // FILTER_BITMAP_FLAG smooths the pixels that the warp stretches or shrinks.
        new Canvas(out).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static Point[] fullPoints(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The corners sit at w and h rather than w-1 and h-1, the same upper bounds clamp() allows
        // while dragging.
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null) {
            return;
        }
        float[] p = toView();
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        // Draws lines to corners 1, 2 and 3, and close() joins corner 3 back to corner 0.
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(p[i], p[i + 1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
    }

    private float[] toView() {
        float[] p = new float[8];
        for (int i = 0; i < 4; i++) {
            p[2 * i] = points[i].x;
            p[2 * i + 1] = points[i].y;
        }
        // The image matrix maps bitmap coordinates into the content area, which excludes padding,
        // so the padding is added afterwards.
        getImageMatrix().mapPoints(p);
        for (int i = 0; i < 8; i += 2) {
            p[i] += getPaddingLeft();
            p[i + 1] += getPaddingTop();
        }
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (points == null || source == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = toView();
                dragging = -1;
                // Only a corner within 60dp of the touch can be picked, and the nearest one wins;
                // returning false when none is near makes the view get no further events for that
                // gesture.
                double best = 60 * getResources().getDisplayMetrics().density;
                for (int i = 0; i < 4; i++) {
                    double d = Math.hypot(p[2 * i] - event.getX(), p[2 * i + 1] - event.getY());
                    if (d < best) {
                        best = d;
                        dragging = i;
                    }
                }
                return dragging >= 0;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    Matrix inverse = new Matrix();
                    // The inverse matrix undoes toView(): padding is removed first, then the point
                    // is mapped back into bitmap pixels.
                    getImageMatrix().invert(inverse);
                    float[] q = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                    inverse.mapPoints(q);
                    // Clamping keeps a dragged corner between 0 and the bitmap's width and height
                    // even when the finger leaves the image.
                    points[dragging].set(clamp(q[0], source.getWidth()), clamp(q[1], source.getHeight()));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending or cancelling the gesture clears the drag, so later MOVE events do not
                // move a corner.
                dragging = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The clamped value is cast to int, which truncates it, e.g. 12.9 becomes 12.
     */
    private static int clamp(float v, int max) {
        return (int) Math.max(0, Math.min(max, v));
    }
}
