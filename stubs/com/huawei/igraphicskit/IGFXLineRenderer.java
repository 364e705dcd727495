/* Stand-in for the HMS Computer Graphics Kit line renderer (com.huawei.igraphicskit.IGFXLineRenderer, not on
 * Maven Central): keeps the points it is given; nothing is drawn, so the look settings change nothing. */
package com.huawei.igraphicskit;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the line's points in a list: addPoint inserts at the index clamped to 0..size, editPoint
 * replaces a point, and delete and clearPoints empty the list, while every look setting is ignored
 * because nothing is drawn.
 */
public class IGFXLineRenderer extends IGFXNode {
    public enum IGFXMode { DOTTED }

    public static class IGFXConfig {
        public enum IGFXBillboardState { NO_BILLBOARD }

        public IGFXConfig(String name) {
        }

        public void setM_tiling(float tiling) {
        }

        public void setM_line_width(float lineWidth) {
        }

        public void setM_queueGroup(int queueGroup) {
        }

        public void delete() {
        }
    }

    private final List<IGFXVector3> points = new ArrayList<>();

    public IGFXLineRenderer(IGFXSceneManager sceneManager, IGFXNode rootNode, IGFXConfig config) {
    }

    public void addPoint(IGFXVector3 point, float width, int index) {
        points.add(Math.min(Math.max(index, 0), points.size()), point);
    }

    public void editPoint(int index, IGFXVector3 point) {
        points.set(index, point);
    }

    public void setLineWidth(int index, float width) {
    }

    public long getPointsSize() {
        return points.size();
    }

    public void clearPoints() {
        points.clear();
    }

    public void setColor(IGFXColor color) {
    }

    public void setMode(IGFXMode mode) {
    }

    public void setBillboardState(IGFXConfig.IGFXBillboardState state) {
    }

    public void setNormal(IGFXVector3 normal) {
    }

    public void setObjectRenderQueueGroup(int group) {
    }

    public void setLineNeedAntiAliasing(boolean enable) {
    }

    public void setAntiAliasingFactor(float factor) {
    }

    public void lockUVTiling(boolean lock) {
    }

    public void delete() {
        clearPoints();
    }
}
