/*
 * onDraw rules a line under each text line, from the left padding to the width minus the right
 * padding, then lets the EditText draw its text over the rules.
 */
package com.smart.scan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 多行编辑框，每一行文字下方画一条分隔线。
 */
public class LineDividerEditText extends AppCompatEditText {
    private final Paint linePaint = new Paint();

    public LineDividerEditText(Context context) {
        this(context, null);
    }

    public LineDividerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#E6E6E6"));
        linePaint.setStrokeWidth(1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layout is null before the first measure; then only the text is drawn.
        if (getLayout() != null) {
            int left = getPaddingLeft();
            int right = getWidth() - getPaddingRight();
            for (int i = 0; i < getLineCount(); i++) {
                // getLineBottom is measured within the text layout, so the top padding is added to
                // place the rule in view coordinates.
                float y = getLayout().getLineBottom(i) + getPaddingTop();
                canvas.drawLine(left, y, right, y, linePaint);
            }
        }
        super.onDraw(canvas);
    }
}
