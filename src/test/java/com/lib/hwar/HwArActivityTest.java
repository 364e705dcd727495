/*
 * Robolectric tests for HwArActivity's distance and height measuring. Before each test the device
 * reports a Huawei manufacturer and has the AR engine package installed. start() builds the
 * activity with a measure type, gives it a 540x960 surface and draws once. tapAndDraw() queues an
 * ACTION_UP, draws a frame so the queued tap is handled, then idles the main looper. Expected
 * values are recomputed from the activity's own arSession hit tests at the same screen points.
 */
package com.lib.hwar;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huawei.hiar.ARPose;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Huawei AR measuring: taps queued on the GL view are hit-tested on the stand-in engine's frames and measured by the
 * measuring mode. The GL thread's callbacks are called here by hand (there is no GL context).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HwArActivityTest {
    private static final int W = 540;
    private static final int H = 960;

    @Before
    public void huaweiDeviceWithEngine() {
        ShadowBuild.setManufacturer("HUAWEI");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.huawei.arengine.service";
        shadowOf(app.getPackageManager()).installPackage(engine);
    }

    private HwArActivity start(int measureType) {
        // The measure type picks the mode: 0 is checked as distance and 1 as height, while
        // paramsJson is an empty JSON object.
        Intent intent = new Intent().putExtra(HwArActivity.EXTRA_MEASURE_TYPE, measureType).putExtra("paramsJson", "{}");
        HwArActivity activity = Robolectric.buildActivity(HwArActivity.class, intent).setup().get();
        activity.onSurfaceChanged(null, W, H);
        activity.onDrawFrame(null);
        return activity;
    }

    private static void tapAndDraw(HwArActivity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is only queued here, and the following onDrawFrame handles it.
        activity.enqueueTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        activity.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void distanceModeShowsTheDistanceBetweenTheTwoHitPoints() {
        HwArActivity activity = start(0);
        tapAndDraw(activity, W * 0.3f, H * 0.8f);
        tapAndDraw(activity, W * 0.7f, H * 0.6f);

        // This assumes a fresh update hits the same pose at the same screen point, so a and b
        // match the points the taps created.
        ARPose a = activity.arSession.update().hitTest(W * 0.3f, H * 0.8f).get(0).getHitPose();
        ARPose b = activity.arSession.update().hitTest(W * 0.7f, H * 0.6f).get(0).getHitPose();
        double d = Math.sqrt(Math.pow(a.tx() - b.tx(), 2) + Math.pow(a.ty() - b.ty(), 2) + Math.pow(a.tz() - b.tz(), 2));
        // Under 1 m the label is centimetres with one decimal (0.456 m gives "45.6 cm"), otherwise
        // metres with two (1.234 m gives "1.23 m"); Locale.US keeps the dot despite the zh-rCN
        // qualifier.
        String expected = d < 1 ? String.format(Locale.US, "%.1f cm", d * 100) : String.format(Locale.US, "%.2f m", d);
        TextView result = activity.findViewById(R.id.tv_result);
        assertEquals(expected, result.getText().toString());
        assertFalse(activity.isResultEmpty());
    }

    @Test
    public void heightModeMeasuresStraightUpFromTheFirstPoint() {
        HwArActivity activity = start(1);
        assertTrue(activity.isHeightModeActive());
        tapAndDraw(activity, W * 0.5f, H * 0.7f);
        tapAndDraw(activity, W * 0.5f, H * 0.3f);

        float height = activity.curMeasureMode.result;
        // In height mode the second point stays above the first, with the same x within 1e-4.
        assertEquals(activity.curMeasureMode.points.get(0).x, activity.curMeasureMode.points.get(1).x, 1e-4f);
        assertTrue("height " + height, height > 0f);
        // The result is the rise in y from the first point to the second.
        assertEquals(height, activity.curMeasureMode.points.get(1).y - activity.curMeasureMode.points.get(0).y, 1e-5f);
    }
}
