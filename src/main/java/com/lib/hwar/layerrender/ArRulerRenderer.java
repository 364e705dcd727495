package com.lib.hwar.layerrender;

/**
 * A renderer of the measuring ruler: a line or a label. RenderQueuePriority orders them by list position.
 */
public interface ArRulerRenderer {
    void setRenderQueuePriority(int priority);

    int getRenderQueuePriority();

    void release();
}
