/*
 * Runs the launch screen: it sets up the layout binding, attaches a FlashPresenter, and on the
 * first resume shows the privacy dialog through PermissionUtil. Only the dialog's onRationale
 * callback moves things on. It has the presenter load data, then tries to lay a one-time sample
 * guide over the screen, and starts the presenter's timer when no guide was added. The guide's
 * enter button calls gotoMainActivity, which opens MainActivity and finishes this screen with a
 * fade. The presenter is detached again in onDestroy.
 */
package com.smart.scan.homepage.flash.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.lib.base.actiivty.ImmersiveActivity;
import com.smart.scan.MainActivity;
import com.smart.scan.R;
import com.smart.scan.databinding.ActivityFlashBinding;
import com.smart.scan.permission.PermissionUtil;

import java.util.List;

import app.util.CollectionUtils;
import utils.KeyValueStore;
import util.StatusBarUtils;
import app.util.ViewUtils;

import app.permission.listener.MultiPermissionListener;

import app.splash.ModelItem;

import app.mvp.FlashPresenter;

public class FlashActivity extends ImmersiveActivity implements IFlashView {
    public ActivityFlashBinding binding;
    public FlashPresenter presenter;

    /**
     * Guards onResume, which runs again each time the activity returns to the foreground, so the
     * privacy dialog is shown at most once per activity instance.
     */
    public boolean permissionRequested = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //禁用边缘到边缘效果 (Disable edge to edge effect)
        enableEdgeToEdge = false;
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initImmersive();
        StatusBarUtils.setLightStatusBar(this, false);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_flash);
        presenter = new FlashPresenter();
        // Attached here in onCreate, which runs before the onResume that leads to loadData and
        // startTimer.
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored on the splash screen
    }

    @Override
    public boolean addSampleGuide() {
        // An empty or missing cached list ends the attempt with false, and the caller then starts
        // the timer.
        List<ModelItem> models = presenter.getCachedItems();
        if (CollectionUtils.isEmpty(models)) {
            return false;
        }

        boolean guideShown = KeyValueStore.getBoolean("key_guide_show", false);
        if (!guideShown) {
            // The flag is written before the view is added, so once it is set, later calls return
            // false even if the user never pressed enter.
            KeyValueStore.putBoolean("key_guide_show", true);
            SampleGuideView v = new SampleGuideView(this);
            // The models only decide indicator visibility in SampleGuideView; the adapter builds
            // its own fixed pages.
            v.setData(models);
            v.setClickListener(this::gotoMainActivity);
            ViewUtils.setVisible(binding.container);
            binding.container.addView(v);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 引导页结束后进入首页
     */
    @Override
    public void gotoMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Called after finish so the fade replaces the default closing animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!permissionRequested) {
            permissionRequested = true;
            PermissionUtil.showPrivacyDialogSafely(
                    this,
                    new MultiPermissionListener() {
                        @Override
                        public void onResult(@Nullable List<String> granted, @Nullable List<String> denied) {}

                        @Override
                        public void onRationale(@Nullable List<String> rationale) {
                            FlashPresenter presenter = getPresenter(FlashActivity.this);
                            // loadData runs before addSampleGuide reads getCachedItems.
                            presenter.loadData();

                            boolean added = addSampleGuide();
                            // Example: on a first launch with cached items, the guide is added and
                            // true comes back, so no timer starts and the user leaves via enter;
                            // on later launches this returns false and the timer runs.
                            if (!added) {
                                presenter.startTimer();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Static accessor used from the anonymous listener to reach this activity's presenter field.
     */
    public static FlashPresenter getPresenter(FlashActivity activity) {
        return activity.presenter;
    }
}
