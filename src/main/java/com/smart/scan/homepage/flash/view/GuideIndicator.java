/*
 * Draws the guide's page dots: a faint dot for each of count pages, then a solid dot at the
 * fractional position that onPageScrolled sets, so the solid dot slides between pages during a
 * swipe. Both setters call invalidate to redraw.
 */
package com.smart.scan.homepage.flash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The guide's page dots: one per page, the current one filled in, following the pager as it scrolls. */
public class GuideIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 4;
    private float position;

    public GuideIndicator(Context context) {
        this(context, null);
    }

    public GuideIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void onPageScrolled(int page, float offset) {
        // For example page 1 with offset 0.5 gives 1.5, which draws the solid dot midway between
        // the second and third dots.
        position = page + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the view height and dot centres are four radii apart; for example
        // width 200, height 10 and count 4 give r 5, step 20, start (200 - 60) / 2 = 70 and dots
        // at 70, 90, 110 and 130.
        float r = getHeight() / 2f;
        float step = r * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        paint.setColor(0x553097FD);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + step * i, r, r, paint);
        }
        paint.setColor(0xFF3097FD);
        canvas.drawCircle(start + step * position, r, r, paint);
    }
}
