/*
 * Handles the end of a diff package download by checking that the file exists and that its MD5
 * matches the expected diff MD5, then handing it to MergeEngine.mergeDex with a DiffMergeListener
 * that reads this object's public fields. A missing file, an MD5 mismatch or a request error
 * repeats the diff download once when canRetry is set, and otherwise falls back to
 * DownloadEngine.chooseDownloadMode. Statistics are recorded at each step with the diff flag set
 * to true.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;

import com.lzy.okgo.model.Progress;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.statistics.StaticsEngine;

import java.io.File;

import downloadcallback.HomeCardItem;

/**
 * 增量包下载回调
 */
public class DiffDownloadCallback extends HomeCardItem {
    /**
     * Public so DiffMergeListener can reach the engine, context, source and MD5 after the merge
     * finishes.
     */
    public final DownloadEngine engine;
    public final UnityUpdateResponse response;
    public final Context context;
    public final int from;
    /**
     * When true, a failure calls downloadDiffPackage again with isRetry false, so the diff
     * download is repeated at most once before falling back to chooseDownloadMode.
     */
    public final boolean canRetry;
    public final String md5;

    public DiffDownloadCallback(DownloadEngine engine, UnityUpdateResponse response, Context context, int from, boolean canRetry, String md5) {
        this.engine = engine;
        this.response = response;
        this.context = context;
        this.from = from;
        this.canRetry = canRetry;
        this.md5 = md5;
    }

    @Override
    public void onFileDownloaded(File file, Progress progress) {
        if (file != null && file.exists()) {
            LogUtils.d(DownloadEngine.logTag, "download dex finished, file is exist");
            StaticsEngine.recordDownloadResult(response, true, true, "");
            // The comparison ignores case, so hex digits in either case match the expected diff
            // MD5.
            if (md5.equalsIgnoreCase(MD5.getFileMd5(file))) {
                LogUtils.d(DownloadEngine.logTag, "download dex finished,and detection pass");
                StaticsEngine.recordCheck(response, true, true);
                // The merged result is checked against a separate merge MD5 from the response, not
                // the diff MD5 used above.
                MergeEngine.mergeDex(file, response.getDiff_check_merge_md5(), response.getNew_channel(), new DiffMergeListener(this));
            } else {
                LogUtils.d(DownloadEngine.logTag, "download dex finished,and detection failed");
                StaticsEngine.recordFailureReason(response, "checkmd5");
                StaticsEngine.recordCheck(response, true, false);
                if (canRetry) {
                    engine.downloadDiffPackage(context, response, false, from);
                } else {
                    engine.chooseDownloadMode(context, response, from);
                }
            }
        } else {
            LogUtils.d(DownloadEngine.logTag, "download dex finished, file is not exist");
            StaticsEngine.recordDownloadResult(response, true, false, "fileempty");
            if (canRetry) {
                engine.downloadDiffPackage(context, response, false, from);
            } else {
                engine.chooseDownloadMode(context, response, from);
            }

        }
    }

    @Override
    public void onError(Progress progress) {
        LogUtils.e(DownloadEngine.logTag, "download dex is error");
        StaticsEngine.recordDownloadResult(response, true, false, "requestfailed");
        // A manual check shows the error page and stops there, with no retry or fallback; a
        // background check retries or falls back silently.
        if (engine.shouldNotifyUser(response.isFromManualCheck())) {
            engine.closeDownloadingDialog();
            engine.showErrorPage(response.isFromManualCheck(), context, response, from);
        } else {
            if (canRetry) {
                engine.downloadDiffPackage(context, response, false, from);
            } else {
                engine.chooseDownloadMode(context, response, from);
            }
        }
    }

    @Override
    public void onFinish(Object o, Progress progress) {
        // A null result reaches the file-missing branch of onFileDownloaded.
        onFileDownloaded((File) o, progress);
    }

    @Override
    public void onProgress(Progress progress) {
        super.onProgress(progress);
        // Progress reaches the dialog only for manual checks.
        if (engine.shouldNotifyUser(response.isFromManualCheck())) {
            engine.updateProgress(progress.fraction);
        }
    }
}
