/*
 * Drives ArMeasureActivity under Robolectric. It prepares the device, opens the page and taps two
 * screen points on the AR scene view. It then checks the measured segment, the prompt text and the
 * save button, and finally undoes one step. The expected length is recomputed by hit-testing the
 * same points on the current frame. That way the test checks the fragment's arithmetic rather than
 * a fixed number.
 */
package com.lib.armeasure;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.ar.core.Pose;
import com.google.ar.sceneform.ArSceneView;
import com.lib.armeasure.arcore.ScanArFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ARCore measuring: two taps on the stand-in's floor give the distance between the points it hands over. */
@RunWith(RobolectricTestRunner.class)
public class ArMeasureActivityTest {

    @Test
    public void twoTapsMeasureTheDistanceBetweenTheHitPoints() {
        Application app = RuntimeEnvironment.getApplication();
        // A package under ARCore's name is installed and an OpenGL ES 3.0 configuration is set
        // before the activity is built (0x30000 carries the major version in its upper 16 bits).
        PackageInfo arCore = new PackageInfo();
        arCore.packageName = "com.google.ar.core";
        shadowOf(app.getPackageManager()).installPackage(arCore);
        ConfigurationInfo gles3 = new ConfigurationInfo();
        gles3.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
        ArMeasureActivity activity = Robolectric.buildActivity(ArMeasureActivity.class).setup().get();
        // Lets work posted during setup run for 100 ms of looper time before the prompt is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView tip = activity.findViewById(R.id.tv_tip);
        assertEquals("请选择测量起点", tip.getText().toString());

        // The fragment is looked up by the tag the activity adds it under.
        ScanArFragment fragment = (ScanArFragment) activity.getSupportFragmentManager().findFragmentByTag("ArMeasure");
        ArSceneView view = fragment.getArSceneView();
        float w = view.getWidth();
        float h = view.getHeight();
        // Tap points are fractions of the view's size, so they land on screen whatever size the
        // layout gives the view.
        tap(view, w * 0.3f, h * 0.8f);
        assertEquals("请选择测量终点", tip.getText().toString());
        assertFalse(activity.findViewById(R.id.tv_save).isEnabled());
        tap(view, w * 0.7f, h * 0.6f);

        // Uses the same coordinates as the taps; the check assumes that a hit test at a given
        // point returns the same pose each time.
        Pose a = view.getArFrame().hitTest(w * 0.3f, h * 0.8f).get(0).getHitPose();
        Pose b = view.getArFrame().hitTest(w * 0.7f, h * 0.6f).get(0).getHitPose();
        // Euclidean distance between the two hit poses; the fragment's single segment length must
        // match it within 1e-5.
        float expected = (float) Math.sqrt(Math.pow(a.tx() - b.tx(), 2) + Math.pow(a.ty() - b.ty(), 2) + Math.pow(a.tz() - b.tz(), 2));
        List<Float> lengths = fragment.segmentLengths();
        assertEquals(1, lengths.size());
        assertEquals(expected, lengths.get(0), 1e-5f);
        assertTrue(activity.findViewById(R.id.tv_save).isEnabled());
        assertEquals(View.GONE, tip.getVisibility());

        // Removing the last point takes the page back to its state after the first tap: the second
        // prompt again and a disabled save button.
        fragment.backStep();
        assertEquals("请选择测量终点", tip.getText().toString());
        assertFalse(activity.findViewById(R.id.tv_save).isEnabled());
    }

    /**
     * Sends a zero-length tap: down and up at the same time and point, with no meta keys.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
