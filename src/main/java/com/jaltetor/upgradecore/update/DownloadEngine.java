/*
 * Drives the app-update download. checkAndUpgrade installs a package that is already available;
 * otherwise, on Wi-Fi, it calls startDownloadTask, which on a pool thread picks the diff package
 * when its URL and both MD5 values are present and the full package otherwise. A failed diff
 * returns through DiffDownloadCallback or DiffMergeListener to chooseDownloadMode, which decides
 * whether to fetch the full package; the full download's own anonymous callback verifies the MD5,
 * writes the channel, and installs or shows a dialog. Dialog and toast work is posted to a
 * main-thread Handler. The static downloadingListener receives progress and is dropped once the
 * dialog closes. Failures end through CallBackHelper.onErrorUpgrade with a numeric code, and
 * success through onFinishUpgrade.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.interfacz.IDownloadingListener;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.ErrorPageActivity;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;

import java.io.File;

import platform.AppPlatform;

import downloadtask.ThreadUtils;

import updatestore.IgnoredVersionStore;
import updatestore.UpdateInitializer;

import downloadcallback.HomeCardItem;

import installer.InstallLauncher;

import dialog.DialogHelper;

/**
 * 下载conreoller
 */
public class DownloadEngine {
    /**
     * Shared by DiffDownloadCallback and DiffMergeListener so all download logs use one tag.
     */
    public static final String logTag = "DownLoadEngine";

    /**
     * On Wi-Fi, check types 2 and 4 return true; on any other network only 4 does. So type 2 on
     * mobile data returns false, and type 3 never returns true.
     */
    public static boolean shouldInstallOnNetwork(int checkType) {
        if ("wifi".equals(NetStateUtils.getNetworkType())) {
            return checkType == 2 || checkType == 4;
        } else {
            return checkType == 4;
        }
    }

    /**
     * Static, so one listener serves every engine; closeDownloadingDialog sets it to null, after
     * which updateProgress posts do nothing.
     */
    public static IDownloadingListener downloadingListener;
    /**
     * Main-looper handler, so dialog and toast calls run on the UI thread even though
     * startDownloadTask starts the downloads from a pool thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public final void closeDownloadingDialog() {
        // The field is public and not final, so it is recreated here if it has been set to null.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadingListener != null) {
                    downloadingListener.closeDownloadingDialog();
                    // Clearing after closing means a second close, or a late progress update,
                    // finds no listener.
                    downloadingListener = null;
                }
            }
        });
    }

    public final void updateProgress(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadingListener != null) {
                    // A fraction from 0.0 to 1.0 becomes a percentage truncated toward zero; for
                    // example, 0.457 becomes 45.
                    downloadingListener.setProgress((int) (progress * 100));
                }
            }
        });
    }

    /**
     * With the package already in place, this installs it or opens the install dialog without
     * downloading. Otherwise it asks the user first on non-Wi-Fi networks and starts a download
     * with source 3 on Wi-Fi. A null context or response ends with error 603.
     */
    public void checkAndUpgrade(Context applicationContext, UnityUpdateResponse response) {
        if (applicationContext == null || response == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            return;
        }
        if (UpdateInitializer.isApkReady(response)) {
            boolean isShowInstallDialog = shouldInstallOnNetwork(response.getNetworkUpdateMethod());
            LogUtils.d(logTag, "target apk is reday and be installed " + isShowInstallDialog + " isFromManualCheck" + response.isFromManualCheck());
            // The automatic dialog is only for background checks; a manual check installs straight
            // away even when the network policy would allow the dialog.
            if (isShowInstallDialog && !response.isFromManualCheck()) {
                Intent intent = new Intent(applicationContext, DialogAppInstallForUpdateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("unityUpdateResponse", response);
                intent.putExtra("type", 5);
                intent.putExtra("disableBackKey", false);
                applicationContext.startActivity(intent);
                LogUtils.d(logTag, "target apk is reday and be installed Force");
            } else {
                final File file = UpdateInitializer.getApkFile(response);
                InstallLauncher.launch(CommonUtil.getContext(), file, response);
                LogUtils.d(logTag, "target apk is reday and be installed");
                CallBackHelper.onFinishUpgrade();
            }
            return;
        } else {
            if (!NetStateUtils.isWifiNetwork(applicationContext.getApplicationContext())) { // 非wifi环境询问
                LogUtils.d(logTag, "there is not wifi");
                DialogHelper.showNonWifiDialog(applicationContext, response);
                return;
            }
            // Source 3 turns retry on, so a failed diff download is repeated once and the
            // full-package fallback also gets one repeat.
            startDownloadTask(applicationContext, response, 3);
        }
    }


    /**
     * @param from 下载来源
     */
    public void startDownloadTask(final Context applicationContext, final UnityUpdateResponse response, final int from) {
        if (applicationContext == null || response == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            return;
        }
        LogUtils.d(logTag, "deal download,from is " + from);
        // Sources 1 and 3 allow one repeat of the chosen download; source 2 and any other value
        // start without a repeat.
        boolean isRetry = false;
        switch (from) {
            case 1:
                isRetry = true;
                break;
            case 2:
                //开始下载前将该版本记入已忽略，已记录过则直接结束
                if (IgnoredVersionStore.isIgnored(response.getUser_version())) {
                    CallBackHelper.onFinishUpgrade();
                    return;
                }
                // The version is marked before the download starts, so a second call for the same
                // user version ends at the check above even if this download fails.
                IgnoredVersionStore.setIgnored(response.getUser_version(), true);
                break;
            case 3:
                isRetry = true;
                break;
            default:
                break;
        }
        final boolean finalIsRetry = isRetry;
        // Everything below runs on a pool thread, so downloadDiffPackage and downloadFullPackage
        // are first called off the main thread.
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                /*
                    判断本次后台返回的version，是否是大于之前保存的version，如果大于再删除okgo的历史文件
                    同时更新保存的版本号
                 */
                int lastVersionCode = SPUtil.getValue("lastVersionCode", 0);
                // Example: a stored 0 and version "120" clear saved requests, cancel all tasks and
                // store 120; a later response with version 120 or lower leaves the earlier
                // requests alone.
                if (TypeConversionUtil.parseInt(response.getVersion()) > lastVersionCode) {
                    ThreadUtils threadUtils = ThreadUtils.getInstance();
                    ThreadUtils.clearRequests(AppPlatform.getInstance().getContext());
                    threadUtils.cancelAll(true);
                    SPUtil.setValue("lastVersionCode", TypeConversionUtil.parseInt(response.getVersion()));
                    LogUtils.d(logTag, "clear okgo，version is " + response.getVersion() + " ,lastVersionCode is " + lastVersionCode);
                }

                // All three diff fields are required; if any is empty, the full package is fetched
                // with the same retry flag and source.
                if (TextUtils.isEmpty(response.getDiff_downurl()) || TextUtils.isEmpty(response.getDiff_file_md5()) || TextUtils.isEmpty(response.getDiff_check_merge_md5())) {
                    downloadFullPackage(applicationContext, response, finalIsRetry, from);
                } else {
                    downloadDiffPackage(applicationContext, response, finalIsRetry, from);
                }
            }
        });
    }

    /**
     * 下载增量包
     *
     * @param isRetry            是否尝试重试
     * @param from               下载来源
     */
    public final void downloadDiffPackage(final Context applicationContext, UnityUpdateResponse response, final boolean isRetry, final int from) {
        // Network, URL and both MD5 values are checked before starting. Each early return closes
        // the dialog and reports an error code: 601 for no network, and 604 for an empty field or
        // a URL without an http or https prefix.
        LogUtils.d(logTag, "start download diff package");
        final String url = response.getDiff_downurl();
        final String md5 = response.getDiff_file_md5();
        final String mergeMd5 = response.getDiff_check_merge_md5();
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            LogUtils.e(logTag, "download net error");
            closeDownloadingDialog();
            showNetworkErrorToast(response.isFromManualCheck());
            CallBackHelper.onErrorUpgrade(601, "网络错误");
            StaticsEngine.recordDownloadResult(response, true, false, "internetunavailable");
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(mergeMd5)) {
            LogUtils.e(logTag, "download url or md5 error");
            closeDownloadingDialog();
            CallBackHelper.onErrorUpgrade(604, "url或者md5错误");
            return;
        } else {
            if (url.startsWith("http://") || url.startsWith("https://")) {
            } else {
                LogUtils.e(logTag, "download url error, need http or https");
                closeDownloadingDialog();
                CallBackHelper.onErrorUpgrade(604, "url或者md5错误");
                StaticsEngine.recordUrlError();
                return;
            }
        }
        // The install dialog opens only for manual checks; the true flag in recordDownloadStart
        // matches the diff flag in DiffDownloadCallback's result records.
        showInstallDialog(applicationContext, response);
        StaticsEngine.recordDownloadStart(response, true);
        // The diff MD5 goes both to the request and to the callback, which checks the file against
        // it and DiffMergeListener then uses it as the cache key for the merged file.
        UpdateNetHelper.downloadDiff(url, md5, new DiffDownloadCallback(this, response, applicationContext, from, isRetry, md5));
    }

    /**
     * Returns its argument, so progress and error pages appear only for manual checks.
     */
    public final boolean shouldNotifyUser(boolean isFromManualCheck) {
        return isFromManualCheck;
    }

    /**
     * Shown only for manual checks; background checks fail without a toast.
     */
    public final void showNetworkErrorToast(boolean isFromManualCheck) {
        if (isFromManualCheck) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_download_request_error));
                }
            });
        }
    }

    /**
     * Does nothing when the context is null; the source travels to the error page in the intent.
     */
    public final void showErrorPage(boolean isFromManualCheck, Context applicationContext, UnityUpdateResponse response, int from) {
        if (isFromManualCheck) {
            if (applicationContext != null) {
                Intent intent = new Intent(applicationContext, ErrorPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("unityUpdateResponse", response);
                intent.putExtra("from", from);
                applicationContext.startActivity(intent);
            }

        }
    }

    /**
     * Opens the dialog with type 2 for manual checks only; NO_HISTORY keeps the activity out of
     * the back stack once the user leaves it.
     */
    public final void showInstallDialog(Context applicationContext, UnityUpdateResponse response) {
        if (!response.isFromManualCheck()) {
            return;
        }
        if (applicationContext != null) {
            Intent intent = new Intent(applicationContext, DialogAppInstallForUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 2);
            intent.putExtra("unityUpdateResponse", response);
            applicationContext.startActivity(intent);
        }
    }

    /**
     * 尝试下载全量，下载失败如果满足重启下载条件则重新下载，否则直接关闭dialog
     *
     * @param from              下载来源
     */
    public final void chooseDownloadMode(Context applicationContext, UnityUpdateResponse response, int from) {
        // Reached when the diff path gives up; a null response ends with error 603.
        if (response == null) {
            closeDownloadingDialog();
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            return;
        }
        // 来源1、3直接全量下载，允许重试
        if (from == 1 || from == 3) {
            downloadFullPackage(applicationContext, response, true, from);
            return;
        }
        // 来源4直接全量下载，不再重试
        if(from == 4){
            downloadFullPackage(applicationContext, response, false, from);
            return;
        }
        // 未配置阈值时直接全量下载
        if (response.getDiff_g_ceil() == 0) {
            downloadFullPackage(applicationContext, response, false, from);
            return;
        }
        //全量+增量总大小不超过阈值则下载全量，否则不下载并结束升级
        if ((response.getDiff_filesize() + Long.valueOf(response.getFilesize())) <= response.getDiff_g_ceil() * 1000 * 1000) {
            downloadFullPackage(applicationContext, response, false, from);
        } else {
            closeDownloadingDialog();
            // This ends as a finish rather than an error, so callers get no error code when the
            // size limit is exceeded.
            CallBackHelper.onFinishUpgrade();
        }
    }

    /**
     * 下载全量包
     *
     * @param isRetry            是否尝试重试
     * @param from               下载来源
     */
    public final void downloadFullPackage(final Context applicationContext, UnityUpdateResponse response, final boolean isRetry, final int from) {
        // Uses the same checks and error codes as downloadDiffPackage but needs only the full URL
        // and MD5; statistics use the flag false for the full path.
        LogUtils.d(logTag, "start download full package");
        final String url = response.getDownurl();
        final String md5 = response.getMd5();
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            LogUtils.e(logTag, "download net error");
            closeDownloadingDialog();
            showNetworkErrorToast(response.isFromManualCheck());
            CallBackHelper.onErrorUpgrade(601, "网络错误");
            StaticsEngine.recordDownloadResult(response, true, false, "internetunavailable");
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            LogUtils.e(logTag, "download url or md5 error");
            closeDownloadingDialog();
            CallBackHelper.onErrorUpgrade(604, "url或者md5错误");
            return;
        } else {
            if (url.startsWith("http://") || url.startsWith("https://")) {
            } else {
                LogUtils.e(logTag, "download url error, need http or https");
                closeDownloadingDialog();
                CallBackHelper.onErrorUpgrade(604, "url或者md5错误");
                StaticsEngine.recordUrlError();
                return;
            }
        }
        StaticsEngine.recordDownloadStart(response, false);
        showInstallDialog(applicationContext, response);
        // The anonymous callback captures context, response, MD5, isRetry and source, so each
        // repeat builds a fresh callback with isRetry false.
        UpdateNetHelper.downloadFull(url, md5, new HomeCardItem() {

            @Override
            public void onFileDownloaded(File file, Progress progress) {
                if (file != null && file.exists()) {
                    LogUtils.d(logTag, "download full finished, file is exist");
                    StaticsEngine.recordDownloadResult(response, false, true, "");
                    if (md5.equalsIgnoreCase(MD5.getFileMd5(file))) {
                        LogUtils.d(logTag, "download full finished,and detection pass");
                        StaticsEngine.recordCheck(response, false, true);
                        // The file returned by writeChannel, checked for existence, is the one
                        // cached under the full MD5 and installed, not the raw download.
                        File dexfile = MergeEngine.writeChannel(file, response.getNew_channel());
                        if (dexfile != null && dexfile.exists()) {
                            SPUtil.setValue(md5, dexfile.getAbsolutePath());
                            Log.i(logTag, "onFinish: " + from);
                            // Sources 1 and 2 return after showing the download dialog and skip
                            // the closeDownloadingDialog call below.
                            if (from == 1 || from == 2) {
                                LogUtils.d(logTag, "download full finish, show dialog");
                                DialogHelper.showDownloadDialog(applicationContext, response, 1);
                                return;
                            } else {
                                // Same rule as checkAndUpgrade: a background check whose network
                                // policy allows it gets the install dialog with type 5 instead of
                                // a direct install.
                                if (shouldInstallOnNetwork(response.getNetworkUpdateMethod()) && !response.isFromManualCheck()) {
                                    Intent intent = new Intent(applicationContext, DialogAppInstallForUpdateActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("unityUpdateResponse", response);
                                    intent.putExtra("type", 5);
                                    intent.putExtra("disableBackKey", false);
                                    applicationContext.startActivity(intent);
                                    LogUtils.d(logTag, "target apk is reday and be installed Force");
                                    return;
                                } else {
                                    LogUtils.d(logTag, "download full finish,start install");
                                    InstallLauncher.launch(CommonUtil.getContext(), dexfile, response);
                                    CallBackHelper.onFinishUpgrade();
                                }
                            }
                        } else {
                            // Error 607 is reported when the channel-written file is missing; the
                            // dialog is still closed below.
                            CallBackHelper.onErrorUpgrade(607, "写入渠道信息失败");
                        }
                        closeDownloadingDialog();
                    } else {
                        LogUtils.d(logTag, "download full finished,and detection failed");
                        StaticsEngine.recordFailureReason(response, "checkmd5");
                        StaticsEngine.recordCheck(response, false, false);
                        // With isRetry set, the package is fetched once more with isRetry false,
                        // so at most two downloads happen and a second mismatch ends with error
                        // 606.
                        if (isRetry) {
                            downloadFullPackage(applicationContext, response, false, from);
                        } else {
                            closeDownloadingDialog();
                            showDownloadErrorToast(response.isFromManualCheck());
                            CallBackHelper.onErrorUpgrade(606, "md5校验失败");
                        }
                    }
                } else {
                    LogUtils.d(logTag, "download dex finished, file is not exist");
                    StaticsEngine.recordDownloadResult(response, false, false, "fileempty");
                    // A missing file follows the same one-repeat rule but ends with error 605.
                    if (isRetry) {
                        downloadFullPackage(applicationContext, response, false, from);
                    } else {
                        closeDownloadingDialog();
                        showDownloadErrorToast(response.isFromManualCheck());
                        CallBackHelper.onErrorUpgrade(605, "下载新包失败");
                    }
                }
            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e(logTag, "download full is error");
                StaticsEngine.recordDownloadResult(response, false, false, "requestfailed");
                // Manual checks go to the error page without a retry; background checks repeat
                // once or end with error 605.
                if (shouldNotifyUser(response.isFromManualCheck())) {
                    closeDownloadingDialog();
                    showErrorPage(response.isFromManualCheck(), applicationContext, response, from);
                } else {
                    if (isRetry) {
                        downloadFullPackage(applicationContext, response, false, from);
                    } else {
                        closeDownloadingDialog();
                        showDownloadErrorToast(response.isFromManualCheck());
                        CallBackHelper.onErrorUpgrade(605, "下载新包失败");
                    }
                }
            }

            @Override
            public void onFinish(Object o, Progress progress) {
                // A null result goes to the missing-file branch.
                onFileDownloaded((File) o, progress);
            }

            @Override
            public void onProgress(Progress progress) {
                LogUtils.e(logTag, "downloading" + progress.fraction);
                //update notify
                if (shouldNotifyUser(response.isFromManualCheck())) {
                    updateProgress(progress.fraction);
                }
            }
        });
    }


    /**
     * Like showNetworkErrorToast but with the download-failure message; nothing is shown for
     * background checks.
     */
    public final void showDownloadErrorToast(boolean isFromManualCheck) {
        if (isFromManualCheck) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_download_error));
                }
            });
        }
    }
}
