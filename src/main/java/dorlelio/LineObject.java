/*
 * Draws a three-segment outline through four points with a graphics-kit line renderer, and sizes
 * each vertex by its distance from the camera. The caller sets the camera position and then calls
 * updateRect each frame. The first call after construction or setFullRebuild clears the renderer
 * and adds nine points. Later calls edit those same nine indices in place, so the add path and the
 * edit path must match index for index. setColor only queues a color, and updateRect applies it
 * once the renderer holds more than one point.
 */
package dorlelio;

import android.util.Log;

import com.huawei.igraphicskit.IGFXColor;
import com.huawei.igraphicskit.IGFXLineRenderer;
import com.huawei.igraphicskit.IGFXNode;
import com.huawei.igraphicskit.IGFXVector3;
import com.lib.hwar.layerrender.LayerRenderer;
import com.lib.hwar.layerrender.MeasureUnitStore;

/**
 * LineObject
 *
 */
public class LineObject {
    public static final String TAG = "ArLineObject";

    public static final int TWO_INDEX = 2;

    public static final int THREE_INDEX = 3;

    public static final int FOUR_INDEX = 4;

    public static final int ZERO_INDEX = 0;
    public static final float UNIT_SCALE = 1.0f;
    public static final float LINE_SCALE = 2.0f;
    /**
     * Shared by all instances and read only through nextId, which returns the current value and
     * then increments it, so successive renderers are named lr0, lr1 and so on.
     */
    public static int idCounter = 0;
    public IGFXLineRenderer lineRenderer;
    public IGFXVector3 cameraPosition = null;
    public IGFXColor color = null;
    /**
     * Base width multiplier. setLineWidthScale replaces it with 0.002 times its argument instead
     * of multiplying the current value.
     */
    public float lineWidthScale = 0.002f;
    /**
     * When false, the middle segment (indices 3 to 5, from p2 to p3) gets zero width, so only the
     * two outer segments have any thickness.
     */
    public boolean scaleByDistance = true;
    public boolean fullRebuild = false;
    /**
     * Chooses between adding points and editing existing ones. addCornerPoints sets it and
     * setFullRebuild clears it.
     */
    public boolean geometryBuilt = false;
    /**
     * Stays true until updateRect finds more than one point in the renderer, so a color set before
     * any geometry exists is applied later.
     */
    public boolean colorDirty = false;
    public LayerRenderer baseRender;
    public boolean visible = true;

    /**
     * LineObject constructor.
     *
     * @param lineRender input LayerRenderer.
     */
    public LineObject(LayerRenderer lineRender) {
        // On null, baseRender and lineRenderer stay null. release, clearPoints and applyVisibility
        // check for a null renderer before using it.
        if (lineRender == null) {
            Log.e(TAG, "baseRender input null");
            return;
        }
        baseRender = lineRender;
        lineRenderer = createLineRenderer();
    }

    public static int nextId() {
        return idCounter++;
    }

    /**
     * Lays out nine points as three segments: p0, midpoint, p2 at indices 0 to 2; p2, midpoint, p3
     * at 3 to 5; p3, midpoint, p1 at 6 to 8. cameraPosition must already be set, because every
     * midpoint and width is computed from it.
     */
    public final void addCornerPoints(IGFXVector3 p0, IGFXVector3 p1, IGFXVector3 p2,
                                 IGFXVector3 p3) {
        IGFXVector3 midPoint = MeasureUnitStore.getMiddlePoint(cameraPosition, p0, p2, true);
        addPoint(ZERO_INDEX, p0,
                MeasureUnitStore.subtract(p0, cameraPosition).length());
        addPoint(1, midPoint,
                MeasureUnitStore.subtract(midPoint, cameraPosition).length());
        addPoint(TWO_INDEX, p2,
                MeasureUnitStore.subtract(p2, cameraPosition).length());

        midPoint = MeasureUnitStore.getMiddlePoint(cameraPosition, p2, p3, true);
        // Without distance scaling, the middle segment is added with zero width.
        if (scaleByDistance) {
            addPoint(THREE_INDEX, p2,
                    MeasureUnitStore.subtract(p2, cameraPosition).length());
            addPoint(FOUR_INDEX, midPoint,
                    MeasureUnitStore.subtract(midPoint, cameraPosition).length());
            addPoint(FOUR_INDEX + 1, p3,
                    MeasureUnitStore.subtract(p3, cameraPosition).length());
        } else {
            addPointNoWidth(THREE_INDEX, p2);
            addPointNoWidth(FOUR_INDEX, midPoint);
            addPointNoWidth(FOUR_INDEX + 1, p3);
        }

        midPoint = MeasureUnitStore.getMiddlePoint(cameraPosition, p3, p1, true);
        addPoint(FOUR_INDEX + TWO_INDEX, p3,
                MeasureUnitStore.subtract(p3, cameraPosition).length());
        addPoint(FOUR_INDEX + THREE_INDEX, midPoint,
                MeasureUnitStore.subtract(midPoint, cameraPosition).length());
        addPoint(FOUR_INDEX + FOUR_INDEX, p1,
                MeasureUnitStore.subtract(p1, cameraPosition).length());
        // Marks the nine indices as present, so the next updateRect edits them instead of adding
        // them again.
        geometryBuilt = true;
    }

    /**
     * Width grows linearly with camera distance. With the default scale 0.002 and a distance of 2,
     * the width is 0.002 × (1 + 1.2 × 2) = 0.0068.
     */
    public final void addPoint(int index, IGFXVector3 coord, float distance) {
        final float distanceScale = 1.2f;
        lineRenderer.addPoint(coord, lineWidthScale * (UNIT_SCALE + distanceScale * distance), index);
    }

    public final void addPointNoWidth(int index, IGFXVector3 coord) {
        lineRenderer.addPoint(coord, 0.0f, index);
    }

    /**
     * Update display of line segment.
     *
     * @param p0 start point.
     * @param p1 end point.
     * @param p2 first rect point.
     * @param p3 second rect point.
     */
    public void updateRect(IGFXVector3 p0, IGFXVector3 p1, IGFXVector3 p2, IGFXVector3 p3) {
        if (p0 == null || p1 == null) {
            Log.d(TAG, "line vector is null");
            return;
        }

        if (p2 == null || p3 == null) {
            Log.d(TAG, "rect vector is null");
            return;
        }

        // The rectangle edge p2→p3 is swapped when it points against p0→p1 (negative dot product),
        // so start and end run in the same direction as the line.
        boolean flip = MeasureUnitStore.subtract(p2, p3).dotProduct(MeasureUnitStore.subtract(p0, p1)) < 0.0f;

        IGFXVector3 start = flip ? p3 : p2;
        IGFXVector3 end = flip ? p2 : p3;

        // (start−p0)·(start−p1) is positive when the angle p0-start-p1 is acute, which means start
        // lies outside the sphere that has p0p1 as its diameter. In that case the line's own end
        // point replaces it. The same test clamps end to p1 below.
        if (MeasureUnitStore.subtract(start, p0).dotProduct(MeasureUnitStore.subtract(start, p1)) > 0.0f) {
            start = p0;
        }
        if (MeasureUnitStore.subtract(end, p0).dotProduct(MeasureUnitStore.subtract(end, p1)) > 0.0f) {
            end = p1;
        }

        // Before a first build or a full rebuild, leftover points are removed, so the nine indices
        // are added to an empty renderer.
        if (!geometryBuilt) {
            clearPoints();
        }
        appendRect(p0, p1, start, end);

        // The color reaches the renderer only once it holds at least two points. Until then
        // colorDirty stays set and the color is tried again on the next update.
        if (colorDirty && lineRenderer.getPointsSize() > 1L) {
            lineRenderer.setColor(color);
            colorDirty = false;
        }
    }

    public final void appendRect(IGFXVector3 p0, IGFXVector3 p1, IGFXVector3 p2,
                            IGFXVector3 p3) {
        if (!geometryBuilt) {
            addCornerPoints(p0, p1, p2, p3);
        } else {
            updateRectPoints(p0, p1, p2, p3);
        }
    }

    /**
     * flat0 forces a width of zero. Otherwise the width uses the same 1 + 1.2 × distance formula
     * as addPoint, and it is set before the point is moved.
     */
    public final void updatePoint(int index, IGFXVector3 coord, float distance, boolean flat0) {
        float width = 0.0f;
        if (!flat0) {
            width = lineWidthScale * (UNIT_SCALE + 1.2f * distance);
        }
        lineRenderer.setLineWidth(index, width);
        lineRenderer.editPoint(index, coord);
    }

    /**
     * Release resources.
     */
    public void release() {
        if (lineRenderer != null) {
            lineRenderer.delete();
        }
    }

    /**
     * getLineRenderer.
     *
     * @return line renderer.
     */
    public IGFXNode getLineRenderer() {
        return lineRenderer;
    }

    public final IGFXLineRenderer createLineRenderer() {
        // Each renderer gets a distinct config name from the static counter. The config is deleted
        // once the renderer has been built from it.
        IGFXLineRenderer.IGFXConfig lrCfg = new IGFXLineRenderer.IGFXConfig("lr" + nextId());
        lrCfg.setM_tiling(1.0f);
        lrCfg.setM_line_width(0.002f);
        lrCfg.setM_queueGroup(40);
        IGFXLineRenderer renderer = new IGFXLineRenderer(baseRender.getSceneManager(),
                baseRender.getRootNode(), lrCfg);
        renderer.setMode(IGFXLineRenderer.IGFXMode.DOTTED);
        renderer.setBillboardState(IGFXLineRenderer.IGFXConfig.IGFXBillboardState.NO_BILLBOARD);
        renderer.setNormal(new IGFXVector3(0.0f, 1.0f, 0.0f));
        // Replaces the config's queue group with the line queue defined in RenderQueuePriority.
        renderer.setObjectRenderQueueGroup(RenderQueuePriority.LINE_RENDER_QUEUE);
        renderer.setLineNeedAntiAliasing(true);
        renderer.setAntiAliasingFactor(0.8f);
        renderer.lockUVTiling(true);
        lrCfg.delete();
        return renderer;
    }

    /**
     * Must touch the same nine indices in the same order as addCornerPoints, because it edits the
     * points those calls created.
     */
    public final void updateRectPoints(IGFXVector3 p0, IGFXVector3 p1, IGFXVector3 p2, IGFXVector3 p3) {
        IGFXVector3 midPoint = MeasureUnitStore.getMiddlePoint(cameraPosition, p0, p2, true);
        updatePoint(0, p0,
                MeasureUnitStore.subtract(p0, cameraPosition).length(), false);
        updatePoint(1, midPoint,
                MeasureUnitStore.subtract(midPoint, cameraPosition).length(), false);
        updatePoint(TWO_INDEX, p2,
                MeasureUnitStore.subtract(p2, cameraPosition).length(), false);

        midPoint = MeasureUnitStore.getMiddlePoint(cameraPosition, p2, p3, true);
        if (scaleByDistance) {
            updatePoint(THREE_INDEX, p2,
                    MeasureUnitStore.subtract(p2, cameraPosition).length(),
                    false);
            updatePoint(FOUR_INDEX, midPoint,
                    MeasureUnitStore.subtract(midPoint, cameraPosition).length(), false);
            updatePoint(FOUR_INDEX + 1, p3,
                    MeasureUnitStore.subtract(p3, cameraPosition).length(), false);
        } else {
            // ZERO_INDEX only serves as a distance of zero here. With flat0 true the distance is
            // ignored anyway.
            updatePoint(THREE_INDEX, p2, ZERO_INDEX, true);
            updatePoint(FOUR_INDEX, midPoint, ZERO_INDEX, true);
            updatePoint(FOUR_INDEX + 1, p3, ZERO_INDEX, true);
        }

        midPoint = MeasureUnitStore.getMiddlePoint(cameraPosition, p3, p1, true);
        updatePoint(FOUR_INDEX + TWO_INDEX, p3,
                MeasureUnitStore.subtract(p3, cameraPosition).length(), false);
        updatePoint(FOUR_INDEX + THREE_INDEX, midPoint,
                MeasureUnitStore.subtract(midPoint, cameraPosition).length(), false);
        updatePoint(FOUR_INDEX + FOUR_INDEX, p1,
                MeasureUnitStore.subtract(p1, cameraPosition).length(), false);

    }

    /**
     * clearPoints.
     */
    public void clearPoints() {
        if (lineRenderer != null) {
            lineRenderer.clearPoints();
        }
    }

    /**
     * Set line color.
     *
     * @param coord line color.
     */
    public void setColor(IGFXColor coord) {
        if (coord == null) {
            Log.d(TAG, "color is null");
            return;
        }
        color = coord;
        colorDirty = true;
    }

    /**
     * setScaleByDistance.
     *
     * @param scaleByDistance scale by distance.
     */
    public void setScaleByDistance(boolean scaleByDistance) {
        this.scaleByDistance = scaleByDistance;
    }

    /**
     * Set display mode.
     *
     * @param mode display mode.
     */
    public void setMode(IGFXLineRenderer.IGFXMode mode) {
        if (mode == null) {
            Log.d(TAG, "render mode is null");
            return;
        }
        lineRenderer.setMode(mode);
    }

    /**
     * Set line normal vector.
     *
     * @param normal normal vector.
     */
    public void setNormal(IGFXVector3 normal) {
        if (normal == null) {
            Log.d(TAG, "normal vector is null");
            return;
        }
        lineRenderer.setNormal(normal);
    }

    /**
     * Set the flag of whether line need to be recreated from beginning.
     *
     * @param fullRebuild whether fullRebuild or not.
     */
    public void setFullRebuild(boolean fullRebuild) {
        // Clearing geometryBuilt makes the next updateRect clear all points and add them again
        // instead of editing them.
        this.fullRebuild = fullRebuild;
        geometryBuilt = false;
    }

    /**
     * Set RenderQueue priority.
     *
     * @param renderQueue RenderQueue priority.
     */
    public void setRenderQueueGroup(int renderQueue) {
        lineRenderer.setObjectRenderQueueGroup(renderQueue);
    }

    /**
     * The flag is kept so that applyVisibility can push it to the renderer again later.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        lineRenderer.setVisible(visible);
    }

    /**
     * setCameraPosition.
     *
     * @param currentCameraPosition currentCameraPosition.
     */
    public void setCameraPosition(IGFXVector3 currentCameraPosition) {
        if (currentCameraPosition == null) {
            Log.e(TAG, "update camera input null");
            return;
        }
        // Used by the next updateRect for every distance and midpoint. A null input leaves the
        // previous position in place.
        cameraPosition = currentCameraPosition;
    }

    /**
     * setLineWidthScale.
     *
     * @param scale line width scale.
     */
    public void setLineWidthScale(float scale) {
        // Scales from the fixed base, not from the current value, so setLineWidthScale(3) always
        // yields 0.006.
        lineWidthScale = 0.002f * scale;
    }

    public void applyVisibility() {
        if (lineRenderer != null) {
            lineRenderer.setVisible(visible);
        }
    }
}
