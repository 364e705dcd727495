/*
 * Camera capture screen, reached through the router path, that also lets the user pick images from
 * the album or documents from a file list. The static route helpers pack their arguments into
 * query parameters of that path and navigate to it. The camera view is started in onResume,
 * stopped in onPause and released in onDestroy. Auto-crop and flash state live as Boolean tags on
 * their title layouts, set false in initViews, and each toggle flips the tag, the icon and the
 * camera setting together. Picker results come back through onActivityResult: an album pick opens
 * cropping, and a file pick opens a preview and closes this screen.
 */
package com.smart.scan.camera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.cameraview.CameraView;
import com.lib.bizcommon.ui.activity.FeatureEntryActivity;
import com.lib.bizcommon.ui.dialog.LottieGuideDialog;
import com.lib.filepicker.data.FilePickData;
import com.smart.scan.R;
import com.smart.scan.camera.widget.ScanCameraView;
import com.smart.scan.files.FileFormatData;
import com.smart.scan.files.FileListActivity;
import com.smart.scan.permission.PermissionUtil;
import com.smart.scan.platform.ScanPlatform;
import com.smart.scan.route.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.navigation.AppNavigatorKt;

import util.StatusBarHelper;

import launcher.AlbumLauncher;
import launcher.RouteUrlBuilder;

import app.permission.listener.MultiPermissionListener;

import appcontext.AppContextHolder;

/**
 * 相机页面
 */
@Route(path = "/ar/activity/camera", name = "相机页面")
public class ScanCameraBaseActivity extends FeatureEntryActivity implements View.OnClickListener {
    /**
     * Request code for the PDF/OFD file list. Album picks are matched by the literal code 1 in
     * onActivityResult.
     */
    public static final int REQUEST_PICK_FILE = 2;


    // 顶部布局
    public FrameLayout titleLayout;

    // 相机布局控件
    public ScanCameraView cameraView;

    // 顶部自动裁切布局
    public FrameLayout autoScrapLayout;
    // 裁切布局中的 iv
    public ImageView autoScrapIcon;

    // 顶部闪光灯布局
    public FrameLayout flashLampLayout;
    // 闪光灯布局中的 iv
    public ImageView flashLampIcon;
    // 闪光灯布局中的 tv
    public TextView flashLampText;
    // 相机预览中间用于消除闪烁的布局
    public View cameraMask;

    /**
     * 路由到相机页面，并设置参数
     *
     * @param name           页面名称，一般为选择的tool名称
     * @param from           从哪个页面来的
     * @param toolsGroup     tools分组
     * @param toolsName      tools分组名称
     * @param statisticsType 埋点的type
     * @param tabType        tab type
     */
    public static void routeToCameraWithParams(String name, String from, @Nullable String toolsGroup, @Nullable String toolsName, String paperSize, String pageRanges, String statisticsType, String tabType) {
        // Every parameter goes into the map even when null or empty. The map is then turned into
        // query parameters of the camera route URL.
        Map<String, String> map = new HashMap<>();
        map.put("key_group", toolsGroup);
        // key_group_name：当前tools的分组名
        map.put("key_group_name", toolsName);
        // key_feature_name： 当前tools的名称
        map.put("key_feature_name", name);
        map.put("key_type", from);
        map.put("key_model", paperSize);
        map.put("key_unit", pageRanges);
        map.put("key_statistics_type", statisticsType);
        map.put("tabType", tabType);
        // 构建完整的URL
        String url = RouteUrlBuilder.build("/ar/activity/camera", map);

        Router.navigate(url);
    }


    /**
     * 路由到相机页面
     *
     * @param name           页面名称，一般为选择的tool名称
     * @param from           从哪个页面来的
     * @param toolsGroup     tools分组
     * @param toolsName      tools分组名称
     * @param statisticsType 埋点的type
     * @param tabType        tab type
     */
    public static void routeToCamera(String name, String from, @Nullable String toolsGroup, @Nullable String toolsName, String statisticsType, String tabType) {
        // Passes empty strings for paper size and page ranges.
        routeToCameraWithParams(name, from, toolsGroup, toolsName, "", "", statisticsType, tabType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applyImmersive = false;
        super.onCreate(savedInstanceState);
        setupImmersive();
        StatusBarHelper.setLightMode(this, true);
        setContentView(R.layout.activity_scan_camera_base);
        StatusBarHelper.fitStatusBar(findView(R.id.title));

        // 1. 初始化view
        initViews();
    }

    @Override
    public void onResume() {
        // The null checks cover lifecycle calls that arrive while initViews has not assigned the
        // camera view.
        if (cameraView != null) {
            cameraView.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            cameraView.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (cameraView != null) {
            cameraView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        // Cancelled results, or results without data, go straight to super and nothing opens.
        if (resultCode != RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 1:
                // 从相册获取到图片，打开裁边页面
                AppNavigatorKt.openCrop(data.getData(), featureEntryData, cameraView.getCropOption());
                break;
            case REQUEST_PICK_FILE:
                // When the key_file_info extra is missing, nothing opens and the camera screen
                // stays.
                FilePickData filePickData = data.getParcelableExtra("key_file_info");
                if (filePickData != null) {
                    AppNavigatorKt.openFilePreview(filePickData, featureEntryData);
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void initViews() {
        cameraView = findViewById(R.id.scan_camera_view);

        // featureEntryData is an inherited field; the camera type is set only when it is present.
        if (featureEntryData != null) {
            cameraView.setType(featureEntryData);
        }

        // 顶部布局
        titleLayout = findViewById(R.id.title);
        titleLayout.setOnClickListener(this);

        // 顶部自动裁边布局
        autoScrapLayout = findViewById(R.id.title_auto_scrap);
        // The tag must hold a Boolean before any click, because toggleAutoCrop unboxes getTag()
        // directly. The camera is set to match the false tag at the same time.
        autoScrapLayout.setTag(false);
        cameraView.setAutoCrop(false);
        autoScrapIcon = findViewById(R.id.title_auto_scrap_iv);

        // 顶部闪关灯布局
        flashLampLayout = findViewById(R.id.title_flash_lamp);
        // Starts off to match the tag. The flash is not switched here, only by toggleFlashLamp.
        flashLampLayout.setTag(false);
        flashLampIcon = findViewById(R.id.title_flash_lamp_iv);
        flashLampText = findViewById(R.id.title_flash_lamp_tv);
        cameraMask = findView(R.id.camera_mask);

        autoScrapLayout.setOnClickListener(this);
        flashLampLayout.setOnClickListener(this);

        // 底部
        findViewById(R.id.iv_take_picture).setOnClickListener(this);
        findViewById(R.id.tv_to_pics).setOnClickListener(this);
        findViewById(R.id.iv_to_pics).setOnClickListener(this);
        findViewById(R.id.title_cancel).setOnClickListener(this);

        View tvFilesView = findViewById(R.id.tv_to_files);
        View ivFilesView = findViewById(R.id.iv_to_files);
        // File picking is offered only for the INVOICE_VERIFY feature type. Otherwise both entries
        // are hidden and get no click listener.
        if (isInvoiceVerify()) {
            tvFilesView.setVisibility(View.VISIBLE);
            ivFilesView.setVisibility(View.VISIBLE);
            tvFilesView.setOnClickListener(this);
            ivFilesView.setOnClickListener(this);
        } else {
            tvFilesView.setVisibility(View.GONE);
            ivFilesView.setVisibility(View.GONE);
        }

        // 相机回调：
        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                super.onPictureTaken(cameraView, data);
                flashCameraMask();
            }
        });

        // 按需展示引导弹窗：
        if (ScanPlatform.isPaperEditTool(featureId)) {
            LottieGuideDialog.show(this, featureId);
        }
    }

    public final void flashCameraMask() {
        // Posting the hide on the mask view itself runs it on the UI thread 100 ms later, so every
        // capture gives a brief blink of the mask.
        cameraMask.setVisibility(View.VISIBLE);
        cameraMask.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraMask.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * 切换自动裁边
     */
    public final void toggleAutoCrop() {
        // Skips clicks that arrive before initViews has assigned the layout.
        if (autoScrapLayout == null) {
            return;
        }
        // The tag is the only stored auto-crop state. Each branch writes the opposite value and
        // updates the icon and the camera, so the three stay in step.
        boolean autoScrap = (boolean) autoScrapLayout.getTag();
        if (autoScrap) {
            autoScrapLayout.setTag(false);
            autoScrapIcon.setImageResource(R.drawable.icon_caiqie_off);
            cameraView.setAutoCrop(false);
        } else {
            autoScrapLayout.setTag(true);
            autoScrapIcon.setImageResource(R.drawable.icon_caiqie);
            cameraView.setAutoCrop(true);
        }
    }

    /**
     * 切换闪光灯
     */
    public final void toggleFlashLamp() {
        if (flashLampLayout == null) {
            return;
        }
        // Switching off sets R.string.close as the label, and switching on sets R.string.open,
        // each alongside the matching icon and camera flash call.
        boolean flashLamp = (boolean) flashLampLayout.getTag();
        if (flashLamp) {
            flashLampLayout.setTag(false);
            flashLampIcon.setImageResource(R.drawable.icon_shanguang);
            flashLampText.setText(AppContextHolder.getContext().getString(R.string.close));
            cameraView.turnOffFlash();
        } else {
            flashLampLayout.setTag(true);
            flashLampIcon.setImageResource(R.drawable.icon_shanguang_on);
            flashLampText.setText(AppContextHolder.getContext().getString(R.string.open));
            cameraView.turnOnFlash();
        }
    }

    public final boolean isInvoiceVerify() {
        // featureType is inherited. TextUtils.equals gives false for a null value, so the file
        // entries stay hidden.
        return TextUtils.equals(featureType, "INVOICE_VERIFY");
    }

    /**
     * Resource IDs used as switch cases trigger the NonConstantResourceId lint check, which this
     * suppresses.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            // 顶部
            case R.id.title_auto_scrap:
                // 自动裁边
                toggleAutoCrop();
                break;
            case R.id.title_flash_lamp:
                // 闪光灯
                toggleFlashLamp();
                break;
            case R.id.title_cancel:
                // 取消
                finish();
                break;

            // 底部
            case R.id.iv_take_picture:
                cameraView.takePicture();
                // 拍照
                break;
            case R.id.tv_to_pics:
            case R.id.iv_to_pics:
                // The album opens from the onRationale callback of the storage permission request,
                // and onResult is left empty.
                PermissionUtil.requestStoragePermission(this, new MultiPermissionListener() {
                    @Override
                    public void onResult(List<String> allowed, List<String> denied) {
                    }

                    @Override
                    public void onRationale(List<String> list) {
                        AlbumLauncher.open(ScanCameraBaseActivity.this);
                    }
                });
                break;

            case R.id.tv_to_files:
            case R.id.iv_to_files:
                PermissionUtil.requestStoragePermission(this, new MultiPermissionListener() {
                    @Override
                    public void onResult(List<String> allowed, List<String> denied) {

                    }

                    @Override
                    public void onRationale(List<String> list) {
                        // Limits the file list to .pdf and .ofd files. The chosen file comes back
                        // to onActivityResult under REQUEST_PICK_FILE.
                        FileFormatData dataFormatDate = new FileFormatData();
                        dataFormatDate.setSrcExts(new String[]{".pdf",".ofd"});
                        dataFormatDate.setSrcFormatName("PDF/OFD");
                        dataFormatDate.setSrcIconResId(R.drawable.file_im_pdf);
                        FileListActivity.startForResult(ScanCameraBaseActivity.this, dataFormatDate, REQUEST_PICK_FILE);
                    }
                });
                break;
            default:
                break;

        }
    }


}
