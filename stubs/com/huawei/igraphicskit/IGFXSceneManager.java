/* Stand-in for the HMS Computer Graphics Kit scene manager (com.huawei.igraphicskit.IGFXSceneManager, not on
 * Maven Central): holds the root node; nothing is drawn. */
package com.huawei.igraphicskit;

public class IGFXSceneManager {
    private final IGFXNode rootNode = new IGFXNode();

    public IGFXNode getRootNode() {
        return rootNode;
    }

    public void delete() {
    }
}
