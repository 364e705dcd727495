/* Stand-in for the Huawei AR Engine session configuration (com.huawei.hiar.ARConfigBase, Huawei's repository
 * only). The simulated scene has one way of working, so the settings change nothing. */
package com.huawei.hiar;

public class ARConfigBase {
    public enum FocusMode { AUTO_FOCUS }

    public void setEnableItem(long enableItem) {
    }

    public void setFocusMode(FocusMode focusMode) {
    }
}
