package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * Result of a check with no UI: the newer version on offer, or null when the app is up to date.
 */
public interface ICheckUpdateCallback {
    void onCheckResult(UpgradeResponse newVersion);

    void onCheckError(int code, String message);
}
