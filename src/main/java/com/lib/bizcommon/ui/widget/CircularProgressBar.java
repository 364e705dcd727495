/*
 * Draws a full-circle track, then a clockwise arc from the top whose sweep is 360 × progress /
 * max; each setter calls invalidate() to redraw.
 */
package com.lib.bizcommon.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Ring progress: a grey track with an arc from the top, clockwise, for progress / max
 * (android:max in the layout, 100 if not set).
 */
public class CircularProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private float max = 100f;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only android:max is read; the default argument is the current max, so 100 stays when
            // the attribute is absent.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
            max = a.getInt(0, (int) max);
            a.recycle();
        }
        // Both strokes are 4dp converted to pixels, e.g. 12px at density 3.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#FFE5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFFF4D4F"));
    }

    public void setProgress(float progress) {
        // Clamped against the max in force at the time: with max 100, 150 stores 100 and -5 stores
        // 0.
        this.progress = Math.max(0f, Math.min(progress, max));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public float getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the bounds by half the stroke width keeps the stroke from being clipped at the
        // view's padded edges.
        float inset = trackPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint);
        // max of zero or less draws only the track and avoids dividing by zero; progress 25 of 100
        // sweeps 90°, from 12 o'clock to 3 o'clock.
        if (max > 0f) {
            canvas.drawArc(bounds, -90f, 360f * progress / max, false, progressPaint);
        }
    }
}
