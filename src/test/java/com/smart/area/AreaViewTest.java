package com.smart.area;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Four taps outline a square, a tap on the start closes it, an edge is tapped and given its real length: the area follows. */
@RunWith(RobolectricTestRunner.class)
public class AreaViewTest {

    private static void tap(AreaView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.onTouchEvent(down);
        down.recycle();
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void squareOfTwoMetreEdgesIsFourSquareMetres() {
        AreaView view = new AreaView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        tap(view, 100, 100);
        tap(view, 300, 100);
        tap(view, 300, 300);
        tap(view, 100, 300);
        tap(view, 100, 100); // closes the outline
        tap(view, 200, 100); // the top edge, 200 px
        view.applyScaleAndUnit(2f, "m");

        assertEquals(4f, view.area, 0.001f);
        assertEquals(String.format("%.2f", 4f) + "m²", view.getArea());

        // Undo reopens the outline and a second undo takes its last corner away, with the edge
        // lengths and area: the triangle closed next is drawn without them.
        view.undoLastPoint();
        view.undoLastPoint();
        tap(view, 100, 100);
        assertEquals(0f, view.area, 0f);
    }
}
