/* Stand-in for the HMS Computer Graphics Kit scene node (com.huawei.igraphicskit.IGFXNode, not on Maven
 * Central). Nothing is drawn, so there is nothing to show or hide. */
package com.huawei.igraphicskit;

public class IGFXNode {

    public void setVisible(boolean visible) {
    }
}
