package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * Receives the update dialog's clicks when the server hands them to the host (is_download_return == 1).
 */
public interface IUpgradeDialogClickCallback {
    void clickIgnoreThisVersion(UpgradeResponse response);

    void clickConfirmUpdate(UpgradeResponse response);

    void clickDialogClose();
}
