/*
 * Shows the cropped image from a ScanResultBean passed in the intent and, on confirm, sends it on
 * for processing. start() launches it with single-top and clear-top flags, so an existing instance
 * gets onNewIntent instead of a new one being created. Both entry paths call parseIntent and then
 * loadImage. A tap on the confirm view goes through Router.route, whose callback runs
 * handleResult. handleResult validates the file, shows a loading dialog and dispatches to
 * ScanProcessor, which closes the screen on success.
 */
package com.smart.scan.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.bizcommon.bean.RespWrapper;
import com.smart.scan.R;
import com.smart.scan.dao.ScanResultBean;
import com.smart.scan.processor.IProcessorCallback;
import com.smart.scan.processor.ScanProcessor;
import com.smart.scan.route.Router;
import com.smart.scan.widget.TransCropResultTitleBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import toast.ToastHelper;

import imageloader.ImageLoader;

import util.ClickGuard;
import util.StatusBarHelper;

import ui.loading.LoadingDialog;

import scan.util.ImageValidator;

import app.home.HomeDataCache;

import app.scan.constant.GroupNameResolver;

import callback.CallbackResult;

/**
 * 图片裁边结果的展示界面
 */
public class CropResultActivity extends ImmersiveActivity {
    public static final String TAG = "CropResultActivity";

    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_TAB_TYPE = "extra_tab_type";

    public ImageView imageView;

    public TransCropResultTitleBar titleBar;

    public TextView sureView;

    public ScanResultBean scanResult;

    public String tabType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applyImmersive = false;
        super.onCreate(savedInstanceState);
        setupImmersive();
        StatusBarHelper.setLightMode(this, false);
        setContentView(R.layout.activity_crop_result);
        StatusBarHelper.fitStatusBar(findView(R.id.title));
        // Must run before initViews, because initViews reads scanResult to choose which title bar
        // to show.
        parseIntent(getIntent());
        // 1. 初始化view
        initViews();
        // 2. 加载数据
        loadImage();

        // 如果有提交文件的问题，设置上去
        if (scanResult != null) {
            sureView.setText(scanResult.getQuestion());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        loadImage();

        // 如果有提交文件的问题，设置上去
        if (scanResult != null) {
            sureView.setText(scanResult.getQuestion());
        }
    }

    /**
     * A path of exactly "TRANS" shows the translation title bar with language pickers. Otherwise
     * titleBar stays null, and handleResult relies on that to decide whether to send languages.
     */
    public final void initViews() {
        imageView = (ImageView) findView(R.id.iv);
        sureView = (TextView) findView(R.id.tv_sure);
        sureView.setOnClickListener(this::onSureClick);
        if (null != scanResult && TextUtils.equals(scanResult.getPath(), "TRANS")) {
            findView(R.id.title_bar_common).setVisibility(View.GONE);
            titleBar = (TransCropResultTitleBar) findView(R.id.title_bar_tran);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackClickListener(this::onBackClick);
            titleBar.setInputLanguages(HomeDataCache.getLanguages());
        } else {
            findView(R.id.title_bar_common).setVisibility(View.VISIBLE);
            findView(R.id.title_bar_tran).setVisibility(View.GONE);
        }
    }

    public final void parseIntent(Intent intent) {
        if (intent != null) {
            // Both fields are overwritten on each call, so a new intent without these extras
            // clears them to null.
            scanResult = intent.getParcelableExtra(EXTRA_BEAN);
            tabType = intent.getStringExtra(EXTRA_TAB_TYPE);
        }
    }

    public final void loadImage() {
        // A null or empty source shows the white placeholder. A source path that is not an
        // existing regular file loads nothing and leaves the current image in place.
        if (scanResult != null && !TextUtils.isEmpty(scanResult.getSource())) {
            File sourceFile = new File(scanResult.getSource());
            if (sourceFile.isFile()) {
                ImageLoader.load(this, imageView, sourceFile, R.drawable.shape_white_bg_radius_12, false);
            }
        } else {
            imageView.setImageResource(R.drawable.shape_white_bg_radius_12);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSureClick(View view) {
        // Taps are ignored while there is no bean, and also when ClickGuard reports a fast repeat
        // tap.
        if (scanResult == null) return;
        if (ClickGuard.isFastClick()) {
            return;
        }
        // The key resolved from path and md5 is what handleResult later receives and validates
        // against.
        String key = GroupNameResolver.resolve(scanResult.getPath(), scanResult.getMd5());
        Router.route(key, scanResult.getOcrResult(), scanResult.getOcrResult(), tabType, new Function0<CallbackResult>() {
            @Override
            public CallbackResult invoke() {
                handleResult(key);
                // The callback always hands null back to the router.
                return null;
            }
        });
    }

    public final void handleResult(String md5) {
        Log.d(TAG, "handleResult: " + md5);
        // 校验文件：
        if (scanResult == null) {
            ToastHelper.showError("未知错误");
            return;
        }
        // Validation failure shows the returned message and stops before any loading dialog
        // appears.
        RespWrapper<String> respWrapper = ImageValidator.validateFile(scanResult.getSource(), md5);
        if (!respWrapper.isOk()) {
            ToastHelper.showError(respWrapper.getMsg());
            return;
        }
        // Each dispatch callback dismisses this dialog: on success before finishing, and on
        // failure so the user can retry.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this);

        // srcLang and tarLang are added only on the translation bar path, and tabType only when it
        // is non-empty.
        Map<String, String> map = new HashMap<>();
        // 这里再加一些数据进去
        if (titleBar != null) {
            map.put("srcLang", titleBar.getSourceLanguage());
            map.put("tarLang", titleBar.getTargetLanguage());
        }
        if (!TextUtils.isEmpty(tabType)) {
            map.put("tabType", tabType);
        }

        new ScanProcessor().dispatch(this, md5, scanResult, map, new IProcessorCallback() {
            @Override
            public void onSuccess() {
                // 关闭裁边页面
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                CropResultActivity.this.finish();
            }

            @Override
            public void onFail(@Nullable String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastHelper.showMessage(message);
                }
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    // 组装数据jump
    public static void start(Activity activity, ScanResultBean scanResultBean, @Nullable String tabType) {
        Intent intent = new Intent(activity, CropResultActivity.class);
        intent.putExtra(EXTRA_BEAN, scanResultBean);
        intent.putExtra(EXTRA_TAB_TYPE, tabType);
        // If an instance already sits in the task, the clear-top flag removes the activities above
        // it and the existing instance receives onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置启动模式以复用已有的 Activity 实例：
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
