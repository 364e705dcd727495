/* Stand-in for the Huawei AR Engine session configuration (com.huawei.hiar.ARConfigBase, Huawei's repository
 * only). */
package com.huawei.hiar;

public class ARConfigBase {
    public enum FocusMode { AUTO_FOCUS, FIXED_FOCUS }

    long enableItem;
    FocusMode focusMode = FocusMode.FIXED_FOCUS;

    public void setEnableItem(long enableItem) {
        this.enableItem = enableItem;
    }

    public long getEnableItem() {
        return enableItem;
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    public FocusMode getFocusMode() {
        return focusMode;
    }
}
