/*
 * Runs update checks on the ThreadPool. request builds the GET query from UpgradeConfig and the
 * installed version, parses the answer into CheckAnswer, and returns the offered
 * UnityUpdateResponse or null when up to date. checkUpdate turns that into statistics, optional
 * toasts and host callbacks, then passes an offer to offer, which opens the dialog, starts a
 * silent download or ends the run. onlyCheckUpdate just hands a plain UpgradeResponse to its
 * callback.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import updatestore.IgnoredVersionStore;
import updatestore.UpdateInitializer;
import upgradesupport.UpdateDialogSwitch;

/**
 * Asks the upgrade server (UpgradeConfig's check URL) whether a newer version is offered:
 * GET checkUrl?appkey&packname&version(code)&user_version(name)&channel, answered with
 * {"code":200,"msg":"...","data":{UnityUpdateResponse}}; no data, or a version code not above the
 * installed one, means up to date.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    /**
     * The handler is bound to the main looper so that toast can be called from pool threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    static class CheckAnswer {
        int code;
        String msg;
        UnityUpdateResponse data;
    }

    public void checkUpdate(final Context context, final boolean isManual) {
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                UnityUpdateResponse response;
                try {
                    response = request(context);
                } catch (IOException | JsonParseException e) {
                    LogUtils.e(TAG, "check failed " + e.getMessage());
                    StaticsEngine.reportCheckResult(isManual, false, "requestfailed");
                    if (isManual) {
                        toast(context.getString(R.string.update2345_network_download_request_error));
                    }
                    CallBackHelper.onErrorUpgrade(601, "网络错误");
                    return;
                }
                // null means there is no newer version, which is counted as a successful check
                // with the result noupdate.
                if (response == null) {
                    StaticsEngine.reportCheckResult(isManual, true, "noupdate");
                    if (isManual) {
                        toast(context.getString(R.string.update2345_already_latest));
                    }
                    CallBackHelper.onFinishUpgrade();
                    return;
                }
                StaticsEngine.reportCheckResult(isManual, true, "");
                // The response carries its manual flag and whether its APK is already downloaded
                // (UpdateInitializer.isApkReady) into the dialog extra or the download.
                response.setFromManualCheck(isManual);
                response.setTagApkReady(UpdateInitializer.isApkReady(response));
                offer(context, response, isManual);
            }
        });
    }

    public void onlyCheckUpdate(final Context context, final ICheckUpdateCallback callback) {
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityUpdateResponse r = request(context);
                    // is_force 1 maps to a forced update, and a null result tells the callback
                    // there is no update.
                    callback.onCheckResult(r == null ? null : new UpgradeResponse(r.getIs_force() == 1, r.getPackname(),
                            r.getUpdatelog(), r.getVersion(), r.getUser_version(), r.getDownurl(), r.getFilesize(),
                            r.getNew_channel()));
                } catch (IOException | JsonParseException e) {
                    // Unlike checkUpdate, this path touches no statistics, toasts or
                    // CallBackHelper.
                    callback.onCheckError(601, "网络错误");
                }
            }
        });
    }

    /**
     * An automatic check stays quiet for an ignored version and after its dialog was closed in this
     * run of the app.
     */
    private void offer(Context context, UnityUpdateResponse response, boolean isManual) {
        // Manual checks bypass both the ignore list and the closed-dialog switch, so asking again
        // shows the offer whenever the dialog switch is on.
        if (!isManual && (IgnoredVersionStore.isIgnored(response.getUser_version()) || UpdateDialogSwitch.isClosed())) {
            LogUtils.d(TAG, "version ignored or dialog closed before");
            CallBackHelper.onFinishUpgrade();
        } else if (UpgradeManager.issUpgradeDialogShowSwitch()) {
            Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may be an application context
            // rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("unityUpdateResponse", response);
            // A forced update (is_force 1) is passed to the dialog as disableBackKey.
            intent.putExtra("disableBackKey", response.getIs_force() == 1);
            context.startActivity(intent);
        } else if (UpgradeManager.isStaticDownloadSwitch()) {
            // With the dialog switched off but the silent download switch on, the package is
            // fetched with download source 2, unlike the error page's source 1.
            new DownloadEngine().startDownloadTask(context.getApplicationContext(), response, 2);
        } else {
            CallBackHelper.onFinishUpgrade();
        }
    }

    @SuppressWarnings("deprecation")
    private UnityUpdateResponse request(Context context) throws IOException {
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        if (config == null || TextUtils.isEmpty(config.getCheckUrl())) {
            throw new IOException("no check url");
        }
        // If the app's own package cannot be found, the query sends version 0 and an empty name,
        // so any offered version above 0 counts as newer.
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appkey", config.getAppKey());
        params.put("packname", context.getPackageName());
        params.put("version", String.valueOf(versionCode));
        params.put("user_version", versionName);
        params.put("channel", config.getChannel());
        CheckAnswer answer = new Gson().fromJson(HttpManager.get(config.getCheckUrl(), params), CheckAnswer.class);
        // A missing body or any code other than 200 throws IOException, so it takes the same path
        // as a network failure.
        if (answer == null || answer.code != 200) {
            throw new IOException("check answer " + (answer == null ? "empty" : answer.code + " " + answer.msg));
        }
        // The offer counts only if its version code parses above the installed one; with 120
        // installed, "120" returns null and "121" returns the data.
        if (answer.data == null || TypeConversionUtil.parseInt(answer.data.getVersion()) <= versionCode) {
            return null;
        }
        return answer.data;
    }

    private void toast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Upgrade2345Toast.getInstance().showShort(text);
            }
        });
    }
}
