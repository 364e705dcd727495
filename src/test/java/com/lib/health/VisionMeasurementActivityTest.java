/*
 * Walks the eye chart by answering through its direction buttons. open() starts a fresh activity
 * and chart, and answer() taps either the button for the shown direction or a wrong one. Three
 * right answers from the starting level of 5.0 move the chart to 5.1 and show the correct marker.
 * On a fresh page, one right answer followed by three wrong ones moves it to 4.9.
 */
package com.lib.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lib.health.ui.activity.VisionMeasurementActivity;
import com.lib.health.ui.widget.OptotypeView;
import com.lib.health.ui.widget.VisionDirection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The eye test: three right answers pass a chart line and move to the next smaller one; three wrong step back. */
@RunWith(RobolectricTestRunner.class)
public class VisionMeasurementActivityTest {
    /** ClickGuard's last click outlives a test while the clock starts again. */
    @Before
    public void resetClickGuard() throws Exception {
        com.smart.scan.homepage.home.HomeRows.forgetLastClick();
    }


    /**
     * Replaced on each open(), so the second half of the test reads the new page's chart.
     */
    private VisionMeasurementActivity activity;
    private OptotypeView chart;

    private void open() {
        activity = Robolectric.buildActivity(VisionMeasurementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VisionMeasurementActivity.class)).setup().get();
        chart = activity.findViewById(R.id.vision_measure_view);
    }

    private void answer(boolean right) {
        VisionDirection shown = chart.getVisionDirection();
        // A wrong answer is DOWN when UP is shown and UP otherwise, so it always differs from the
        // shown direction.
        VisionDirection picked = right ? shown : (shown == VisionDirection.UP ? VisionDirection.DOWN : VisionDirection.UP);
        // Any direction other than up, down or left maps to the right-hand button.
        int id = picked == VisionDirection.UP ? R.id.iv_btn_up : picked == VisionDirection.DOWN ? R.id.iv_btn_down
                : picked == VisionDirection.LEFT ? R.id.iv_btn_left : R.id.iv_btn_right;
        // Past ClickGuard's half second since the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void answersMoveTheChartLines() {
        open();
        assertEquals(5.0f, chart.getVisionData().getLevel(), 0f);

        for (int i = 0; i < 3; i++) answer(true);
        assertEquals(5.1f, chart.getVisionData().getLevel(), 0.001f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_correct).getVisibility());

        open();
        // The single right answer before the wrong ones does not prevent the step back to 4.9.
        answer(true);
        for (int i = 0; i < 3; i++) answer(false);
        assertEquals(4.9f, chart.getVisionData().getLevel(), 0.001f);
    }
}
