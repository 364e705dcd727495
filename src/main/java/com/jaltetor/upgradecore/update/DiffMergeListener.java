/*
 * Receives the result of merging a diff package. On success it closes the progress dialog, caches
 * the merged file's path and, depending on the callback's source, either shows the download dialog
 * or installs the file and reports the upgrade finished. On failure it falls back to
 * chooseDownloadMode.
 */
package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;

import java.io.File;

import dialog.DialogHelper;

import installer.InstallLauncher;

/**
 * 增量包合成结果回调
 */
public
class DiffMergeListener implements MergeEngine.MergeListener {

    private final DiffDownloadCallback callback;

    public DiffMergeListener(DiffDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMergeSuccess(File file) {
        callback.engine.closeDownloadingDialog();
        //以增量包md5为键缓存合成后的文件路径
        SPUtil.setValue(callback.md5, file.getAbsolutePath());
        // Sources 1 and 2 show the dialog instead of installing directly, the same split the
        // full-package path makes.
        if (callback.from == 1 || callback.from == 2) {
            LogUtils.d(DownloadEngine.logTag, "merge dex finish,  show dialog");
            DialogHelper.showDownloadDialog(callback.context, callback.response, 1);
        } else {
            LogUtils.d(DownloadEngine.logTag, "merge dex finish, start install");
            InstallLauncher.launch(CommonUtil.getContext(), file, callback.response);
            CallBackHelper.onFinishUpgrade();
        }
    }

    @Override
    public void onMergeFailed() {
        LogUtils.d(DownloadEngine.logTag, "merge faild");
        // A merge failure gets no diff retry; the fallback decides whether the full package is
        // fetched.
        callback.engine.chooseDownloadMode(callback.context, callback.response, callback.from);
    }
}
