package com.smart.scan.upgrade;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;
import com.smart.scan.R;

import app.init.AppConfig;

/**
 * The app's entry to the upgrade SDK: set up once with the Application; checkUpgrade/upgrade run a
 * check the user asked for (dialog, download, install), check only asks whether a newer version
 * is offered and keeps the answer.
 */
public class UpgradeSdkHelper {
    /** Least time between two automatic checks. */
    public static final long AUTO_CHECK_INTERVAL = 60 * 60 * 1000L;

    private static final UpgradeSdkHelper INSTANCE = new UpgradeSdkHelper();
    private volatile UpgradeResponse newVersion;

    public static UpgradeSdkHelper getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        // under the base-URL setting (start command, tests) the API server on this machine answers the check
        String base = System.getProperty("scan.api.baseUrl");
        UpgradeConfig config = new UpgradeConfig()
                .setCheckUrl(base != null ? base + "/upgrade/check" : application.getString(R.string.upgrade_check_url))
                .setAppKey(AppConfig.upgradeAppKey)
                .setUpgradeDialogMaker(new DefaultUpgradeDialogMaker())
                .setIntervalRequestTim(AUTO_CHECK_INTERVAL);
        UpgradeManager.init(application, false, config);
    }

    /**
     * The settings' upgrade row is hidden when no upgrade server is set.
     */
    public static boolean isUpgradeHidden() {
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        return config == null || TextUtils.isEmpty(config.getCheckUrl());
    }

    private static Context context() {
        return CommonUtil.getContext();
    }

    public void checkUpgrade() {
        UpgradeManager.checkUpdate(context(), true);
    }

    public void upgrade() {
        checkUpgrade();
    }

    public void check() {
        UpgradeManager.onlyCheckUpdate(context(), new ICheckUpdateCallback() {
            @Override
            public void onCheckResult(UpgradeResponse response) {
                newVersion = response;
            }

            @Override
            public void onCheckError(int code, String message) {
            }
        });
    }

    /**
     * The newer version the last check() found, or null.
     */
    public UpgradeResponse getNewVersion() {
        return newVersion;
    }
}
