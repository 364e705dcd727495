/*
 * Opens the vision result page with and without routed VisionData under "signs" and checks the
 * text and visibility of its views. With data 4.6 and 0.4 the value reads "4.6/0.4", along with
 * the stage label and the light-myopia advice resource. Without the data, the values group and the
 * advice stay hidden.
 */
package com.lib.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lib.health.bean.VisionData;
import com.lib.health.ui.activity.VisionResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The vision result page shows the routed result: level/decimal, stage and the advice for its degree. */
@RunWith(RobolectricTestRunner.class)
public class VisionResultActivityTest {

    /**
     * Idling runs work posted during setup, so the views hold their final state before they are
     * read.
     */
    private VisionResultActivity open(Intent intent) {
        VisionResultActivity activity = Robolectric.buildActivity(VisionResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(VisionResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void routedResultIsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisionResultActivity.class)
                .putExtra("signs", new VisionData(4.6f, 0.4f, 250f));
        VisionResultActivity activity = open(intent);

        assertEquals("4.6/0.4", text(activity, R.id.tv_vision_value));
        assertEquals("近视", text(activity, R.id.tv_vision_desc));
        // Compared against the resource string itself, so the check follows the resource text
        // rather than a copy of it.
        assertEquals(activity.getString(R.string.vision_desc_for_myopia_light), text(activity, R.id.tv_result_desc));
    }

    @Test
    public void withoutResultTheValuesStayHidden() {
        VisionResultActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), VisionResultActivity.class));

        // GONE rather than INVISIBLE, so the hidden views take no layout space.
        assertEquals(View.GONE, activity.findViewById(R.id.vg_vision_values).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_result_desc).getVisibility());
    }
}
