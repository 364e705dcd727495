/*
 * Applies the CallBackHelper pattern to dialog clicks. One volatile static
 * IUpgradeDialogClickCallback is replaced by each set call, and the static forwarders drop a click
 * while none is set.
 */
package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;

/**
 * Forwards the dialog's clicks to the host's click callback of the latest check, if any.
 */
public final class DialogClickCallBackHelper {
    private static volatile IUpgradeDialogClickCallback clickCallback;

    public static void setUpgradeClickCallback(IUpgradeDialogClickCallback callback) {
        clickCallback = callback;
    }

    public static void clickIgnoreThisVersion(UpgradeResponse response) {
        // Copying the field to a local first means the null test and the call see the same
        // callback, even if another thread sets a new one in between.
        IUpgradeDialogClickCallback callback = clickCallback;
        if (callback != null) {
            callback.clickIgnoreThisVersion(response);
        }
    }

    public static void clickConfirmUpdate(UpgradeResponse response) {
        IUpgradeDialogClickCallback callback = clickCallback;
        if (callback != null) {
            callback.clickConfirmUpdate(response);
        }
    }

    public static void clickDialogClose() {
        IUpgradeDialogClickCallback callback = clickCallback;
        if (callback != null) {
            callback.clickDialogClose();
        }
    }
}
