/*
 * Holds render queue numbers built from the graphics kit's priority enum plus small offsets, and
 * reassigns queue priorities to line and label renderers when flagged. Callers raise the flag with
 * setPendingUpdate. updatePriorities then does its work once and clears the flag, so repeated
 * calls without a new flag do nothing.
 */
package dorlelio;

import android.util.Log;

import com.huawei.igraphicskit.IGFXObject;
import com.lib.hwar.layerrender.ArLabelRenderer;
import com.lib.hwar.layerrender.ArLineRenderer;
import com.lib.hwar.layerrender.ArRulerRenderer;

import java.util.ArrayList;

/**
 * RenderQueuePriority
 *
 */
public class RenderQueuePriority {
    public static final String TAG = "DorleLioQueuePriority";

    /**
     * Each constant is the native enum's integer value, shifted by the offset in its name.
     * LINE_RENDER_QUEUE is priority 7 plus one, and LineObject uses it for its line renderers.
     */
    public static final int PRIORITY_MAX = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_MAX.swigValue();

    public static final int PRIORITY_8 = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_8.swigValue();

    public static final int PRIORITY_7_PLUS_3 = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_7.swigValue() + 3;

    public static final int PRIORITY_7_PLUS_2 = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_7.swigValue() + 2;

    public static final int PRIORITY_8_PLUS_4 = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_8.swigValue() + 4;

    public static final int LINE_RENDER_QUEUE = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_7.swigValue() + 1;

    public static final int PRIORITY_1_PLUS_4 = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_1.swigValue() + 4;

    public static final int PRIORITY_1_PLUS_3 = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_1.swigValue() + 3;

    public static final int PRIORITY_1_PLUS_2 = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_1.swigValue() + 2;

    public static final int PRIORITY_1_PLUS_1 = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_1.swigValue() + 1;

    public static final int PRIORITY_1 = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_1.swigValue();

    public static final int PRIORITY_1_MINUS_1 = IGFXObject.IGFXIGFXRenderQueue.IGRAPHICS_PRIORITY_1.swigValue() - 1;

    public static final int BASE_OFFSET = 1;

    public static final int STEP_OFFSET = 2;

    public static final int SMALL_OFFSET = 2;

    public static final int LARGE_OFFSET = 4;

    public static final int RULER_OFFSET = 3;
    public boolean pendingUpdate = false;

    /**
     * Mark renderer queue priorities as stale and scheduled for update.
     *
     * @param flag whether pending update is needed (true/false)
     */
    public void setPendingUpdate(boolean flag) {
        pendingUpdate = flag;
    }

    /**
     * Update priority for all ruler renderers.
     *
     * @param rulerRenders collection of active ruler renderers to inspect and update
     */
    public void updatePriorities(ArrayList<ArRulerRenderer> rulerRenders) {
        // A null or empty list returns before the flag is checked, so a pending update stays
        // pending.
        if (rulerRenders == null || rulerRenders.size() == 0) {
            Log.e(TAG, "updatePriority input error");
            return;
        }
        if (!pendingUpdate) {
            return;
        }
        // Only line and label renderers are counted, in list order, and each gets
        // PRIORITY_1_PLUS_3 + 2 × count. For a list of line, label, line the priorities are
        // PRIORITY_1 plus 3, 5 and 7. Other renderer types are skipped and do not use a slot.
        int lineIndex = 0;
        for (ArRulerRenderer renderer : rulerRenders) {
            if (renderer instanceof ArLineRenderer) {
                ArLineRenderer lineRenderer = (ArLineRenderer) renderer;
                lineRenderer.setRenderQueuePriority(PRIORITY_1_PLUS_3 + lineIndex * STEP_OFFSET);
                lineIndex++;
            }
            if (renderer instanceof ArLabelRenderer) {
                ArLabelRenderer labelRenderer = (ArLabelRenderer) renderer;
                labelRenderer.setRenderQueuePriority(PRIORITY_1_PLUS_3 + lineIndex * STEP_OFFSET);
                lineIndex++;
            }
        }
        // Cleared only after a full pass, so later calls do nothing until setPendingUpdate(true)
        // is called again.
        pendingUpdate = false;
    }
}
