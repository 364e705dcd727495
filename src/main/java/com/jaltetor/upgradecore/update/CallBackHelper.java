/*
 * Keeps the host's IUpgradeCallback in a volatile static field. The static forwarders pass each
 * event on, or drop it while no callback is set. A later set call replaces the earlier callback.
 */
package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.interfacz.IUpgradeCallback;

/**
 * Forwards the upgrade run's events to the host callback of the latest check, if any.
 */
public final class CallBackHelper {
    private static volatile IUpgradeCallback upgradeCallback;

    public static void setUpgradeCallback(IUpgradeCallback callback) {
        upgradeCallback = callback;
    }

    public static void onStartUpgrade() {
        // The field is read once into a local, so a concurrent set between the null test and the
        // call cannot cause a NullPointerException; every forwarder does the same.
        IUpgradeCallback callback = upgradeCallback;
        if (callback != null) {
            callback.onStartUpgrade();
        }
    }

    public static void onFinishUpgrade() {
        IUpgradeCallback callback = upgradeCallback;
        if (callback != null) {
            callback.onFinishUpgrade();
        }
    }

    public static void onErrorUpgrade(int code, String message) {
        IUpgradeCallback callback = upgradeCallback;
        if (callback != null) {
            callback.onErrorUpgrade(code, message);
        }
    }

    public static void onUpdateDialogDismiss(boolean confirmed, boolean apkReady) {
        IUpgradeCallback callback = upgradeCallback;
        if (callback != null) {
            callback.onUpdateDialogDismiss(confirmed, apkReady);
        }
    }
}
