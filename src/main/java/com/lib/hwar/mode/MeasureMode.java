package com.lib.hwar.mode;

import android.os.ConditionVariable;
import android.view.MotionEvent;

import com.huawei.hiar.ARFrame;
import com.huawei.hiar.ARHitResult;
import com.huawei.hiar.ARPlane;
import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.ARTrackable;
import com.huawei.igraphicskit.IGFXVector3;
import com.lib.hwar.HwArActivity;
import com.lib.hwar.layerrender.ArLabelRenderer;
import com.lib.hwar.layerrender.ArLineRenderer;
import com.lib.hwar.layerrender.ArRulerRenderer;
import com.lib.hwar.layerrender.LayerRenderer;
import com.lib.hwar.layerrender.MeasureUnitStore;

import java.util.ArrayList;
import java.util.List;

import arcontrol.WorkerThread;
import dorlelio.RenderQueuePriority;

/**
 * A way of measuring on the Huawei AR screen. Taps queued by the activity are taken on the GL thread, one per
 * frame, and hit-tested against the tracked planes; each mode turns its points into one length, shown by the
 * overlay in the chosen unit.
 */
public abstract class MeasureMode {
    public static final int TYPE_DISTANCE = 0;
    public static final int TYPE_HEIGHT = 1;
    public static final long DEINIT_WAIT_MS = 100;

    public HwArActivity activity;
    public LayerRenderer layerRenderer;
    public WorkerThread workerThread;
    public final List<IGFXVector3> points = new ArrayList<>();
    public final ArrayList<ArRulerRenderer> rulerRenderers = new ArrayList<>();
    public final RenderQueuePriority queuePriority = new RenderQueuePriority();
    public ArLineRenderer lineRenderer;
    public ArLabelRenderer labelRenderer;
    public ARPlane pickedPlane;
    public IGFXVector3 cameraPosition;
    public volatile boolean paused;
    /** Length in metres, or -1 while the points are not complete. */
    public volatile float result = -1f;

    public void init(HwArActivity activity, LayerRenderer layerRenderer, WorkerThread workerThread) {
        this.activity = activity;
        this.layerRenderer = layerRenderer;
        this.workerThread = workerThread;
        lineRenderer = new ArLineRenderer(layerRenderer);
        labelRenderer = new ArLabelRenderer();
        rulerRenderers.add(lineRenderer);
        rulerRenderers.add(labelRenderer);
        queuePriority.setPendingUpdate(true);
        queuePriority.updatePriorities(rulerRenderers);
        paused = false;
        clearPoints();
    }

    /**
     * Waits up to 100 ms for the GL thread to finish its frame before the renderers are dropped.
     */
    public void deInit(ConditionVariable frameDone) {
        frameDone.close();
        frameDone.block(DEINIT_WAIT_MS);
        for (ArRulerRenderer renderer : rulerRenderers) {
            renderer.release();
        }
        rulerRenderers.clear();
        clearPoints();
    }

    public ARPlane getPickedPlane() {
        return pickedPlane;
    }

    public boolean needFrameBytes() {
        return false;
    }

    public boolean isHeightMode() {
        return false;
    }

    public abstract int getModeType();

    public abstract String getModeName();

    /** Number of points that complete a measurement. */
    public int pointsNeeded() {
        return 2;
    }

    /**
     * Takes at most one queued tap per frame. Once the points are complete, further taps are dropped until reset.
     */
    public void updateFrame(int viewWidth, int viewHeight, ARSession session, ARFrame frame, boolean autoMeasure) {
        ARPose camera = frame.getCamera().getPose();
        cameraPosition = new IGFXVector3(camera.tx(), camera.ty(), camera.tz());
        MotionEvent tap = activity.queuedSingleTaps.poll();
        if (tap == null || paused || points.size() >= pointsNeeded()) {
            return;
        }
        IGFXVector3 point = pickPoint(frame, tap);
        if (point == null) {
            return;
        }
        points.add(point);
        if (points.size() == pointsNeeded()) {
            result = computeLength();
        }
        publish();
    }

    /**
     * The point for this tap, or null when it hits nothing usable.
     */
    public IGFXVector3 pickPoint(ARFrame frame, MotionEvent tap) {
        ARPose hit = hitPlane(frame, tap);
        return hit == null ? null : new IGFXVector3(hit.tx(), hit.ty(), hit.tz());
    }

    /**
     * The first hit on a tracked plane, inside its outline. The first hit picks the plane for the whole
     * measurement.
     */
    public ARPose hitPlane(ARFrame frame, MotionEvent tap) {
        for (ARHitResult hit : frame.hitTest(tap)) {
            ARTrackable trackable = hit.getTrackable();
            if (trackable instanceof ARPlane) {
                ARPlane plane = (ARPlane) trackable;
                if (plane.getTrackingState() == ARTrackable.TrackingState.TRACKING
                        && plane.isPoseInPolygon(hit.getHitPose())) {
                    if (pickedPlane == null) {
                        pickedPlane = plane;
                    }
                    return hit.getHitPose();
                }
            }
        }
        return null;
    }

    public abstract float computeLength();

    /**
     * Moves the ruler to the current points; runs on the GL thread after updateFrame.
     */
    public void drawFrame(byte[] frameBytes, int width, int height, boolean autoMeasure, boolean capture) {
        if (points.size() < 2 || cameraPosition == null || lineRenderer == null) {
            return;
        }
        IGFXVector3 start = points.get(0);
        IGFXVector3 end = points.get(points.size() - 1);
        lineRenderer.update(cameraPosition, start, end);
        labelRenderer.update(cameraPosition, start, end, resultText());
    }

    public String resultText() {
        return result < 0f ? "" : MeasureUnitStore.formatLength(result);
    }

    public void onUnitChanged() {
        publish();
    }

    /**
     * The mode takes no touches itself: taps reach it through the activity's queue.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void reset() {
        clearPoints();
        publish();
    }

    public void pause() {
        paused = true;
    }

    public void start() {
        paused = false;
    }

    public void clearPoints() {
        points.clear();
        pickedPlane = null;
        result = -1f;
        if (lineRenderer != null) {
            lineRenderer.lineObject.setFullRebuild(true);
            lineRenderer.lineObject.clearPoints();
        }
    }

    /**
     * Shows the point count and the result on the overlay (main thread).
     */
    public void publish() {
        HwArActivity act = activity;
        if (act == null || act.measureOverlay == null) {
            return;
        }
        int count = points.size();
        String text = resultText();
        act.runOnUiThread(() -> {
            if (act.measureOverlay != null) {
                act.measureOverlay.showResult(count, pointsNeeded(), text);
            }
        });
    }
}
