/*
 * Turns each upgrade event into one line of text and routes every line through send. send drops
 * the line unless UpgradeManager reports statistics, and LogUtils then drops it again unless debug
 * mode is on. Each public method names its event and appends key=value details, with the version
 * taken from the response when one is given.
 */
package com.jaltetor.upgradecore.statistics;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.manager.UpgradeManager;

/**
 * Upgrade events for the statistics service; sent only while UpgradeManager reports to it (the
 * config's statistics switch). No statistics SDK is linked here, so an event is written to the log.
 */
public final class StaticsEngine {
    private static final String TAG = "UpgradeStatics";

    private static void send(String event, String detail) {
        // This gate is the statistics switch; CommonUtil's debug flag inside LogUtils.d is the
        // second one.
        if (UpgradeManager.isReportToUmeng()) {
            LogUtils.d(TAG, event + " " + detail);
        }
    }

    private static String version(UnityUpdateResponse response) {
        // A null response gives "version=" with nothing after it, and a response with a null
        // version prints "null" through string concatenation.
        return response == null ? "" : response.getVersion();
    }

    public static void reportCheckResult(boolean isManual, boolean success, String reason) {
        // For example, a failed automatic check with reason "timeout" logs "check auto
        // success=false timeout".
        send("check", (isManual ? "manual" : "auto") + " success=" + success + " " + reason);
    }

    public static void reportDialogShow(boolean forced, UnityUpdateResponse response) {
        send("dialog_show", "forced=" + forced + " version=" + version(response));
    }

    public static void reportDialogClick(boolean forced, UnityUpdateResponse response, int clickType) {
        send("dialog_click", "forced=" + forced + " version=" + version(response) + " type=" + clickType);
    }

    public static void recordDownloadStart(UnityUpdateResponse response, boolean diff) {
        send("download_start", "version=" + version(response) + " diff=" + diff);
    }

    public static void recordDownloadResult(UnityUpdateResponse response, boolean diff, boolean ok, String reason) {
        send("download_result", "version=" + version(response) + " diff=" + diff + " ok=" + ok + " " + reason);
    }

    public static void recordUrlError() {
        send("download_url_error", "");
    }

    public static void recordCheck(UnityUpdateResponse response, boolean diff, boolean ok) {
        send("md5_check", "version=" + version(response) + " diff=" + diff + " ok=" + ok);
    }

    public static void recordFailureReason(UnityUpdateResponse response, String reason) {
        send("failure", "version=" + version(response) + " " + reason);
    }
}
