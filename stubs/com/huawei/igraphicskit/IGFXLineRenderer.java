/* Stand-in for the HMS Computer Graphics Kit line renderer (com.huawei.igraphicskit.IGFXLineRenderer, not on
 * Maven Central): keeps the points, widths and settings it is given; nothing is drawn. */
package com.huawei.igraphicskit;

import java.util.ArrayList;
import java.util.List;

public class IGFXLineRenderer extends IGFXNode {
    public enum IGFXMode { SOLID, DOTTED }

    public static class IGFXConfig {
        public enum IGFXBillboardState { NO_BILLBOARD, BILLBOARD }

        final String name;
        float tiling;
        float lineWidth;
        int queueGroup;

        public IGFXConfig(String name) {
            this.name = name;
        }

        public void setM_tiling(float tiling) {
            this.tiling = tiling;
        }

        public void setM_line_width(float lineWidth) {
            this.lineWidth = lineWidth;
        }

        public void setM_queueGroup(int queueGroup) {
            this.queueGroup = queueGroup;
        }

        public void delete() {
        }
    }

    private final IGFXNode parent;
    private final List<IGFXVector3> points = new ArrayList<>();
    private final List<Float> widths = new ArrayList<>();
    private IGFXColor color;
    private IGFXMode mode = IGFXMode.SOLID;
    private IGFXVector3 normal;
    private int renderQueueGroup;

    public IGFXLineRenderer(IGFXSceneManager sceneManager, IGFXNode rootNode, IGFXConfig config) {
        parent = rootNode;
        renderQueueGroup = config.queueGroup;
        rootNode.attachChild(this);
    }

    public void addPoint(IGFXVector3 point, float width, int index) {
        int at = Math.min(Math.max(index, 0), points.size());
        points.add(at, point);
        widths.add(at, width);
    }

    public void editPoint(int index, IGFXVector3 point) {
        points.set(index, point);
    }

    public void setLineWidth(int index, float width) {
        widths.set(index, width);
    }

    public IGFXVector3 getPoint(int index) {
        return points.get(index);
    }

    public float getLineWidth(int index) {
        return widths.get(index);
    }

    public long getPointsSize() {
        return points.size();
    }

    public void clearPoints() {
        points.clear();
        widths.clear();
    }

    public void setColor(IGFXColor color) {
        this.color = color;
    }

    public void setMode(IGFXMode mode) {
        this.mode = mode;
    }

    public void setBillboardState(IGFXConfig.IGFXBillboardState state) {
    }

    public void setNormal(IGFXVector3 normal) {
        this.normal = normal;
    }

    public void setObjectRenderQueueGroup(int group) {
        renderQueueGroup = group;
    }

    public int getObjectRenderQueueGroup() {
        return renderQueueGroup;
    }

    public void setLineNeedAntiAliasing(boolean enable) {
    }

    public void setAntiAliasingFactor(float factor) {
    }

    public void lockUVTiling(boolean lock) {
    }

    public void delete() {
        parent.detachChild(this);
        clearPoints();
    }
}
