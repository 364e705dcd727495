/* Stand-in for the HMS Computer Graphics Kit scene node (com.huawei.igraphicskit.IGFXNode, not on Maven
 * Central): a node with children and a visibility flag. */
package com.huawei.igraphicskit;

import java.util.ArrayList;
import java.util.List;

public class IGFXNode {
    protected final List<IGFXNode> children = new ArrayList<>();
    protected boolean visible = true;

    public void attachChild(IGFXNode child) {
        children.add(child);
    }

    public void detachChild(IGFXNode child) {
        children.remove(child);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
