/*
 * Settings screen showing the app name, the version, login-dependent account and sign-out rows,
 * and up to four filing rows whose text comes from cached data. onCreate sets up immersive mode
 * and the data binding, fills the views, attaches click listeners and registers on the event bus,
 * so each LoginEvent re-runs updateLoginViews; onDestroy unregisters. Ten taps on the title within
 * two seconds open a test helper screen.
 */
package com.smart.scan.homepage.user.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.service.data.WebConfig;
import com.smart.scan.R;
import com.smart.scan.databinding.ActivitySettingBinding;
import com.smart.scan.homepage.home.bean.AlgoFilingData;
import com.smart.scan.homepage.home.bean.FilingData;
import com.smart.scan.homepage.test.TestHelperActivity;

import util.StatusBarHelper;
import util.ClickGuard;

import core.BusHelper;
import service.ServiceLocator;

import event.LoginEvent;

import app.home.HomeDataCache;

import app.init.AppConfig;

import app.navigation.AppNavigatorKt;

import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Window of the last ten title-tap times in uptime milliseconds, oldest at index 0. Entries
     * stay zero until ten taps have been recorded.
     */
    public long[] clickTimes = new long[10];
    /**
     * Read once when the activity object is created. refreshFilingInfo and the filing-row click
     * both use this stored reference.
     */
    public FilingData filingData = HomeDataCache.getFiling();
    public AlgoFilingData algoFilingData = HomeDataCache.getAlgoFiling();

    public ActivitySettingBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees the flag during its own onCreate;
        // immersive mode is then applied explicitly on the next line.
        autoImmersive = false;
        super.onCreate(savedInstanceState);
        applyImmersive();
        StatusBarHelper.setDarkFont(this, false);
        // The binding must exist before refreshFilingInfo and bindListeners run, because both
        // dereference it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        refreshFilingInfo();
        bindListeners();
        BusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        BusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps that the guard reports as too fast are ignored for every row.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_account_center) {
            AppNavigatorKt.startActivity2(AccountCenterActivity.class);
        } else if (id == R.id.ll_login_out) {
            ServiceLocator.getLoginService().signOut();
            finish();
        } else if (id == R.id.rl_filing) {
            String link = filingData == null ? null : filingData.getLink();
            // A missing filing object or an empty link makes the tap do nothing, even though the
            // row is shown whenever a filing number exists.
            if (TextUtils.isEmpty(link)) {
                return;
            }
            AppNavigatorKt.openH5(link, WebConfig.create().showTitleBar(true).statusBarFontDark(true)
                    .autoTitle(true).bgTransparent(false).appendCommonParams(false));
        }
    }

    public void refreshFilingInfo() {
        binding.tvAppName.setText(AppConfig.appNameRes);
        binding.tvVersion.setText("v1.3.0");
        updateLoginViews();
        // Each of the four filing rows follows the same rule: it is hidden when its text is null
        // or empty, and otherwise filled and shown. A null data object hides every row that reads
        // from it.
        String filingNo = filingData == null ? null : filingData.getNo();
        if (TextUtils.isEmpty(filingNo)) {
            binding.rlFiling.setVisibility(View.GONE);
        } else {
            binding.tvFilingNo.setText(filingNo);
            binding.rlFiling.setVisibility(View.VISIBLE);
        }

        String algoFilingText = algoFilingData == null ? null : algoFilingData.getText();
        if (TextUtils.isEmpty(algoFilingText)) {
            binding.rlAlgoFiling.setVisibility(View.GONE);
        } else {
            binding.tvAlgoText.setText(algoFilingText);
            binding.rlAlgoFiling.setVisibility(View.VISIBLE);
        }

        String algoImageText = algoFilingData == null ? null : algoFilingData.getImage();
        if (TextUtils.isEmpty(algoImageText)) {
            binding.rlAlgoImage.setVisibility(View.GONE);
        } else {
            binding.tvAlgoImage.setText(algoImageText);
            binding.rlAlgoImage.setVisibility(View.VISIBLE);
        }

        String algoAudioText = algoFilingData == null ? null : algoFilingData.getAudio();
        if (TextUtils.isEmpty(algoAudioText)) {
            binding.rlAlgoAudio.setVisibility(View.GONE);
        } else {
            binding.tvAlgoAudio.setText(algoAudioText);
            binding.rlAlgoAudio.setVisibility(View.VISIBLE);
        }
    }

    public void bindListeners() {
        binding.rlAccountCenter.setOnClickListener(this);
        binding.llLoginOut.setOnClickListener(this);
        binding.rlFiling.setOnClickListener(this);

        binding.titleBar.setOnTitleClickListener(this::onTitleRapidClick);
    }

    /**
     * 标题快速点击时
     */
    private void onTitleRapidClick(View v) {
        // Shifts the window left by one and stores this tap at the end, so index 0 holds the tap
        // nine taps earlier. Example with taps 150 ms apart from 1000 to 2350: at the tenth tap,
        // index 0 is 1000, which is at least 2350 - 2000 = 350, so the helper opens. Replacing the
        // array afterwards means another ten quick taps are needed.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] >= SystemClock.uptimeMillis() - 2000) {
            TestHelperActivity.start(this);
            clickTimes = new long[10];
        }
    }

    /**
     * 刷新登录状态下的界面
     */
    public final void updateLoginViews() {
        // Both account-related rows share one visibility, driven by the login service's current
        // state. This runs on create and on each LoginEvent.
        boolean loggedIn = ServiceLocator.getLoginService().isLogin();
        if (loggedIn) {
            binding.rlAccountCenter.setVisibility(View.VISIBLE);
            binding.llLoginOut.setVisibility(View.VISIBLE);
        } else {
            binding.rlAccountCenter.setVisibility(View.GONE);
            binding.llLoginOut.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onReceivedLoginChanged(LoginEvent event) {
        updateLoginViews();
    }
}
