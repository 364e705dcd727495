package com.lib.hwar.layerrender;

import com.huawei.igraphicskit.IGFXVector3;

import dorlelio.LineObject;

/**
 * The measured segment, drawn as the dotted line of a LineObject from the start to the end point.
 */
public class ArLineRenderer implements ArRulerRenderer {
    public final LineObject lineObject;
    public int renderQueuePriority;

    public ArLineRenderer(LayerRenderer layerRenderer) {
        lineObject = new LineObject(layerRenderer);
    }

    /**
     * The camera position must be known before the points, because the line width grows with the distance to it.
     */
    public void update(IGFXVector3 camera, IGFXVector3 start, IGFXVector3 end) {
        lineObject.setCameraPosition(camera);
        lineObject.updateRect(start, end, start, end);
    }

    @Override
    public void setRenderQueuePriority(int priority) {
        renderQueuePriority = priority;
        lineObject.setRenderQueueGroup(priority);
    }

    @Override
    public int getRenderQueuePriority() {
        return renderQueuePriority;
    }

    @Override
    public void release() {
        lineObject.release();
    }
}
