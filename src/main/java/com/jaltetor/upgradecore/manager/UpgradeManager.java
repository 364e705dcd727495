/*
 * Serves as the static entry point of the upgrade module. init stores the config, resets request
 * state, initializes helper libraries, and registers lifecycle callbacks that track foreground
 * state and the top resumed activity. checkUpdate and its random or delayed variants register the
 * caller's callbacks and start an UpdateChecker, throttling automatic requests by the configured
 * interval. All state is held in static fields, such as upgradeConfig, lastRequestTime,
 * topActivityRef and delayTimer, that other classes read through the getters. If init has not
 * stored a config, checkUpdate reports a config error instead of checking.
 */
package com.jaltetor.upgradecore.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.ImageLoader;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DialogClickCallBackHelper;
import com.jaltetor.upgradecore.update.MergeEngine;
import com.jaltetor.upgradecore.update.UpdateChecker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import updatestore.UpdateInitializer;
import upgradesupport.UpdateDialogSwitch;
import upgradesupport.UpdateSdkInitializer;

public final class UpgradeManager {
    /**
     * A weak reference, so the tracked activity can still be collected. It is cleared when that
     * activity pauses or is destroyed.
     */
    public static WeakReference<Activity> topActivityRef;
    public static final String SP_NAME = "UpgradeSp";
    public static final String LOG_DIR_NAME = "UpgradeLog";
    public static boolean reportToUmeng = false;
    public static UpgradeConfig upgradeConfig;
    /**
     * Time of the last automatic request in milliseconds. init resets it to 0, and manual checks
     * never update it.
     */
    public static long lastRequestTime;
    /**
     * Kept by the started-activity count. It is consulted only when topActivityRef is null.
     */
    public static boolean appInFront;

    /**
     * Holds at most one pending delayed check, since scheduling a new one cancels the previous
     * timer.
     */
    public static Timer delayTimer;

    public static boolean upgradeDialogShowSwitch = true;
    public static boolean staticDownloadSwitch = true;
    public static boolean staticDownLoadUpgradeDialogShowSwitch = true;

    public static UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public static WeakReference getTopActivityRef() {
        return topActivityRef;
    }

    public static WeakReference setTopActivityRef(WeakReference weakReference) {
        topActivityRef = weakReference;
        return weakReference;
    }

    public static boolean issUpgradeDialogShowSwitch() {
        return upgradeDialogShowSwitch;
    }

    public static void setUpgradeDialogShowSwitch(boolean upgradeDialogShowSwitch) {
        UpgradeManager.upgradeDialogShowSwitch = upgradeDialogShowSwitch;
    }

    public static boolean isStaticDownloadSwitch() {
        return staticDownloadSwitch;
    }

    public static void setStaticDownloadSwitch(boolean staticDownloadSwitch) {
        UpgradeManager.staticDownloadSwitch = staticDownloadSwitch;
    }

    public static boolean isStaticDownLoadUpgradeDialogShowSwitch() {
        return staticDownLoadUpgradeDialogShowSwitch;
    }

    public static void setStaticDownLoadUpgradeDialogShowSwitch(boolean staticDownLoadUpgradeDialogShowSwitch) {
        UpgradeManager.staticDownLoadUpgradeDialogShowSwitch = staticDownLoadUpgradeDialogShowSwitch;
    }

    public static void checkUpdate(Context context, boolean isManual) {
        // Passes null callbacks to the full overload, which hands them to the callback helpers
        // as-is.
        checkUpdate(context, isManual, null, null);
    }


    /**
     * 可选时间内随机执行升级检测
     *
     * @return 随机得到的延迟时间
     */
    public static long checkUpdateRandom(Context context, long randomRangeInt, IUpgradeCallback upgradeCallback, IUpgradeDialogClickCallback clickCallback) {
        // The delay is uniform in [0, randomRangeInt), and a range of 0 or less gives no delay.
        // Example: a range of 3600000 with a random draw of 0.5 gives 1800000 ms.
        long delayTimes = 0;
        if (randomRangeInt > 0)
            delayTimes = (long) (Math.random() * randomRangeInt);
        LogUtils.d(TAG, randomRangeInt / 60 / 1000 + "分钟之内检查更新");
        checkUpdateDelay(context, delayTimes, upgradeCallback, clickCallback);
        return delayTimes;
    }

    public static long checkUpdateRandom(Context context, IUpgradeCallback upgradeCallback, IUpgradeDialogClickCallback clickCallback) {
        // 60 * 60 * 1000 = 3600000 ms, so the check runs within one hour.
        return checkUpdateRandom(context, 60 * 60 * 1000, upgradeCallback, clickCallback);
    }

    public static void checkUpdate(final Context context, boolean isManual, IUpgradeCallback upgradeCallback, IUpgradeDialogClickCallback clickCallback) {
        // Callbacks are registered before the config check, so the helpers hold them even on the
        // config-error path.
        CallBackHelper.setUpgradeCallback(upgradeCallback);
        DialogClickCallBackHelper.setUpgradeClickCallback(clickCallback);
        if (getUpgradeConfig() != null) {
            // Manual checks skip the interval throttle and leave lastRequestTime untouched.
            if (isManual) {
                LogUtils.d(TAG, "manual request");
                CallBackHelper.onStartUpgrade();
                UpdateChecker checker = new UpdateChecker();
                checker.checkUpdate(context, true);
            } else {
                //上次请求没有达到间隔时间的时候不再请求
                long curTime = System.currentTimeMillis();
                // The comparison is strict. Example: with an interval of 600000, a last request at
                // 1000000 and now at 1600000, the difference is exactly 600000, so the request is
                // skipped.
                if (curTime - lastRequestTime > getUpgradeConfig().getIntervalRequestTim()) {
                    LogUtils.d(TAG, "auto request");
                    CallBackHelper.onStartUpgrade();
                    lastRequestTime = curTime;
                    UpdateChecker checker = new UpdateChecker();
                    checker.checkUpdate(context, false);
                } else {
                    StaticsEngine.reportCheckResult(isManual, false, "lesstimeinterval");
                    LogUtils.d(TAG, "the interval has not arrived");
                    CallBackHelper.onFinishUpgrade();
                }

            }
        } else {
            //如果UpgradeConfig为空
            LogUtils.d(TAG, "UpgradeConfig is null");
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        }
    }

    public static boolean isReportToUmeng() {
        return reportToUmeng;
    }

    public static boolean isAppInfront() {
        if (topActivityRef != null) {
            Activity activity = topActivityRef.get();
            //判断当前正在展示dialog，这种情况应该判断为非前台运行状态
            boolean isBackgrounded = activity instanceof DialogAppInstallForUpdateActivity ? ((DialogAppInstallForUpdateActivity) activity).isBackgrounded() : false;
            return activity != null && !isBackgrounded;
        } else {
            return appInFront;
        }
    }

    public static boolean setAppInFront(boolean appInFront) {
        UpgradeManager.appInFront = appInFront;
        return UpgradeManager.appInFront;
    }

    public static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Counts activities that are started but not yet stopped. Reaching 0 marks the app as in
        // the background.
        public int startedCount;

        @Override
        public void onActivityStarted(Activity activity) {
            UpgradeManager.setAppInFront(true);
            startedCount += 1;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != null) {
                // The most recently resumed activity becomes the top activity.
                setTopActivityRef(new WeakReference(activity));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

            // The reference is cleared only if the pausing activity is the current top, so pausing
            // another activity leaves a newer top in place.
            if (activity != null && getTopActivityRef() != null && getTopActivityRef().get() == activity) {
                setTopActivityRef(null);
                LogUtils.d(TAG, "topActivity stop, topActivity=null");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount -= 1;
            UpgradeManager.setAppInFront(startedCount != 0);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != null && getTopActivityRef() != null && getTopActivityRef().get() == activity) {
                setTopActivityRef(null);
                LogUtils.d(TAG, "topActivity Destroyed, topActivity=null");
            }
        }
    };

    public static void init(Application application, Boolean isDebug, UpgradeConfig config) {
        // Any Throwable is caught and printed, so init never throws. Steps after a failing one are
        // skipped.
        try {
            CommonUtil.init(application, isDebug, LOG_DIR_NAME, SP_NAME);
            HttpManager.init(application);
            upgradeConfig = config;
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            UpdateInitializer.init();
            // Resetting the throttle lets the first automatic check after init go through.
            lastRequestTime = 0;
            UpdateDialogSwitch.reset();
            initUmengReport();

            //接入环境监控
            EnvSwitcher.init(application);
            EnvSwitcher.register(ENV_NAME, ENV_PROJECT_NAME);
            // A null config is still stored, and checkUpdate later reports it; only the image
            // loader setup needs a non-null config.
            if (config != null) {
                ImageLoader.setCustomLoader(config.getImageLoader());
            }

            UpdateSdkInitializer.init();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void initUmengReport() {
        // reportToUmeng ends up true only when a config exists and its statistics switch is on.
        if (upgradeConfig != null && upgradeConfig.isuMengStatisticsSwitch()) {
            try {
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                reportToUmeng = true;
            } catch (ClassNotFoundException e) {
                reportToUmeng = false;
            }
        } else {
            reportToUmeng = false;
        }
    }

    /**
     * 只进行检查包信息
     */
    public static void checkPackageInfo(Context context, ICheckUpdateCallback packageInfoCallback) {
        UpdateChecker updateChecker = new UpdateChecker();
        updateChecker.onlyCheckUpdate(context, packageInfoCallback);
    }

    /**
     * 预计x分钟后执行升级请求
     */
    public static void checkUpdateDelay(Context context, long delay, IUpgradeCallback upgradeCallback, IUpgradeDialogClickCallback clickCallback) {
        // With a null context, nothing is scheduled and no callback fires.
        if (context == null) {
            return;
        }
        // The application context is captured so the timer task does not hold an activity.
        final Context appContext = context.getApplicationContext();
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        delayTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Delayed checks run as manual, so the interval throttle does not apply. They run
                // on the Timer's thread.
                checkUpdate(appContext, true, upgradeCallback, clickCallback);
            }
        };
        delayTimer.schedule(task, delay);
        // Example: a delay of 90500 ms logs as 1 minute 30 seconds.
        LogUtils.d(TAG, "预计在" + delay / 60 / 1000 + "分钟" + delay / 1000 % 60 + "秒后检查更新");
    }

    public static void onlyCheckUpdate(Context context, ICheckUpdateCallback checkUpdateCallback) {
        UpdateChecker checker = new UpdateChecker();
        checker.onlyCheckUpdate(context, checkUpdateCallback);
    }

    public static String getTopActivitySimpleName() {
        // Returns Class.getName(), the fully qualified name, or an empty string when no live top
        // activity exists.
        if (topActivityRef != null && topActivityRef.get() != null) {
            Class cls = topActivityRef.get().getClass();
            return cls.getName();
        } else {
            return "";
        }
    }

    public static final String TAG = "UpgradeManager";

    public static final String ENV_NAME = "升级sdk";
    public static final String ENV_PROJECT_NAME = "upgrade";
    public static final String ENV_ONLINE = "online";


    /**
     * 生成渠道号
     *
     * @param file    源apk
     * @param channel 渠道号
     * @return 当前成功返回 打包成功的文件，失败返回null
     */
    public static File writeChannelToApk(File file, String channel) {
        // Returns null for a missing file or an empty channel; otherwise it returns MergeEngine's
        // result.
        if (file == null || !file.exists()) {
            return null;
        }
        if (TextUtils.isEmpty(channel)) {
            return null;
        }

        return MergeEngine.writeChannel(file, channel);
    }

}
