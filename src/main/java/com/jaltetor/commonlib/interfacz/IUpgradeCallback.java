package com.jaltetor.commonlib.interfacz;

/**
 * The host's view of one upgrade run. Error codes: 601 network, 603 config, 604 url or md5,
 * 605 download, 606 md5 check, 607 channel.
 */
public interface IUpgradeCallback {
    void onStartUpgrade();

    void onFinishUpgrade();

    void onErrorUpgrade(int code, String message);

    void onUpdateDialogDismiss(boolean confirmed, boolean apkReady);
}
