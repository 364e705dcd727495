/*
 * Debug menu that gathers test tools behind one click handler. initViews wires every row to this
 * activity and shows the current response-encryption state and trial start time. onClick drops
 * rapid repeats, then dispatches on the view id to open environment settings, route to debug
 * pages, toggle encryption, open data screens or reset the trial. After each state change, the
 * matching label is refreshed.
 */
package com.smart.scan.homepage.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lib.base.actiivty.ImmersiveActivity;
import com.galdetix.env.EnvSwitcher;
import com.smart.scan.R;
import com.smart.scan.route.Router;

import util.ClickGuard;
import util.DateUtils;

import scan.util.ScanPrefs;

import app.init.AppConfig;

import trial.TrialManager;

public class TestHelperActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Labels updated in place after state changes. trialInfoView must be found before
     * refreshTrialInfo first runs.
     */
    public TextView useAesStatusView;
    public TextView trialInfoView;
    public TextView kidsGuardView;

    /**
     * A null activity is ignored.
     */
    public static void start(Activity activity) {
        if (activity == null) return;

        Intent intent = new Intent(activity, TestHelperActivity.class);
        activity.startActivity(intent);
    }

    public final void initViews() {
        // Looked up first because refreshTrialInfo below writes to it.
        this.trialInfoView = findViewById(R.id.tv_trial_info);

        this.useAesStatusView = findViewById(R.id.tv_use_aes_status);
        // The label reflects the stored flag at the time the screen opens.
        this.useAesStatusView.setText(ScanPrefs.Companion.isResponseEncrypt() ? "返回数据加密（点击切换）" : "返回数据不加密（点击切换）");

        // All rows share this activity as listener, and onClick tells them apart by id.
        findViewById(R.id.rl_env_switch).setOnClickListener(this);
        findViewById(R.id.rl_account_debug).setOnClickListener(this);
        findViewById(R.id.rl_alipay_debug).setOnClickListener(this);
        findViewById(R.id.rl_web_debug).setOnClickListener(this);
        findViewById(R.id.rl_use_aes).setOnClickListener(this);
        findViewById(R.id.rl_remote_data).setOnClickListener(this);
        findViewById(R.id.rl_device_data).setOnClickListener(this);
        findViewById(R.id.rl_app_info).setOnClickListener(this);
        findViewById(R.id.vg_trial_info).setOnClickListener(this);

        refreshTrialInfo();

        kidsGuardView = findViewById(R.id.tv_kids_guard);
        // Fixed text; no state is read for it.
        kidsGuardView.setText("青少年守护开关是否开启：false");
    }

    /**
     * Reads the trial start from TrialManager and shows it with a prompt that tapping clears it.
     */
    public final void refreshTrialInfo() {
        long startMillis = TrialManager.Companion.getTrialStartTime();
        String time = "未开始";
        // Only a positive timestamp is formatted. Zero or a negative value shows "未开始".
        if (startMillis > 0) {
            time = DateUtils.formatTime(startMillis);
        }

        trialInfoView.setText(String.format("试用开始时间：%s（点击清除）", time));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_helper);

        initViews();
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored, then taps that ClickGuard reports as too fast are dropped before
        // dispatching.
        if (v == null) return;
        if (ClickGuard.isFastClick()) return;

        int viewId = v.getId();
        if (viewId == R.id.rl_env_switch) {
            // Registers the app name and "scan" with EnvSwitcher, then opens its settings.
            EnvSwitcher.register(AppConfig.appNameRes, "scan");
            EnvSwitcher.openEnvSettings();
        } else if (viewId == R.id.rl_account_debug) {
            Router.navigate("/account/activity/debug", null);
        } else if (viewId == R.id.rl_alipay_debug) {
            Router.navigate("/alipay/activity/debug", null);
        } else if (viewId == R.id.rl_web_debug) {
            Router.navigate("/web/activity/debug", null);
        } else if (viewId == R.id.rl_use_aes) {
            // Flips the flag, then re-reads it so the label shows the stored state after the
            // toggle.
            ScanPrefs.Companion.setResponseEncrypt(!ScanPrefs.Companion.isResponseEncrypt());
            useAesStatusView.setText(ScanPrefs.Companion.isResponseEncrypt() ? "返回数据加密（点击切换）" : "返回数据不加密（点击切换）");
        } else if (viewId == R.id.rl_remote_data) {
            Intent intent = new Intent(this, DataShowActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rl_device_data) {
            Intent intent = new Intent(this, DeviceDataActivity.class);
            // Both entries open DeviceDataActivity and differ only in the showType extra, which
            // must match that activity's constants.
            intent.putExtra("showType", "deviceInfo");
            startActivity(intent);
        } else if (viewId == R.id.rl_app_info) {
            Intent intent = new Intent(this, DeviceDataActivity.class);
            intent.putExtra("showType", "appInfo");
            startActivity(intent);
        } else if (viewId == R.id.vg_trial_info) {
            // Clears the trial, then redraws the label. With no start time, it shows "未开始".
            TrialManager.Companion.resetTrial();
            refreshTrialInfo();
        }
    }
}
