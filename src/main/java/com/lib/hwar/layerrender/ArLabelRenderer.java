/*
 * Holds the text and world position of a ruler label. update stores the text and, because
 * onSegment is true, places the label at the plain midpoint of start and end whatever the camera
 * is. release empties the text and drops the position.
 */
package com.lib.hwar.layerrender;

import com.huawei.igraphicskit.IGFXVector3;

/**
 * The length label of a measured segment, placed at the segment's middle point.
 */
public class ArLabelRenderer implements ArRulerRenderer {
    public String text = "";
    public IGFXVector3 position;
    public int renderQueuePriority;

    public void update(IGFXVector3 camera, IGFXVector3 start, IGFXVector3 end, String text) {
        this.text = text;
        position = MeasureUnitStore.getMiddlePoint(camera, start, end, true);
    }

    @Override
    public void setRenderQueuePriority(int priority) {
        renderQueuePriority = priority;
    }

    @Override
    public int getRenderQueuePriority() {
        return renderQueuePriority;
    }

    @Override
    public void release() {
        text = "";
        position = null;
    }
}
