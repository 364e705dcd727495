/*
 * Shows a picked bitmap in a crop view, crops it on confirm and saves the result in the
 * background, then opens CropResultActivity and finishes. The image arrives either through the
 * static pendingBitmap that start fills, or by decoding the base class's imageUri. Images of
 * 100,000,000 bytes or more are first shrunk on a background thread while a loading state is
 * shown, and the result is applied on the main thread. Back presses go through a confirmation
 * dialog tracked by confirmShown. onDestroy recycles the held bitmap and cancels any running save.
 */
package com.smart.scan.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.InputStream;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lib.bizcommon.bean.FeatureEntryData;
import com.lib.bizcommon.ui.activity.FeatureEntryActivity;
import com.lib.bizcommon.ui.widget.MCropImageView;
import com.smart.scan.R;
import com.smart.scan.dao.ScanResultBean;
import com.smart.scan.dao.helper.SaveBitmapRunnable;

import config.FeatureGroup;

import executor.TaskExecutor;

import utils.ActivityUtils;
import util.ClickGuard;
import utils.DialogUtils;
import util.DisplayUtils;
import util.StatusBarUtils;

import ui.loading.LoadingDialog;

import appcontext.AppContextHolder;

@Route(name = "图片裁剪页面", path = "/ar/activity/crop")
public class CropActivity extends FeatureEntryActivity implements View.OnClickListener {
    public MCropImageView cropView;
    /**
     * Compared with getByteCount. At 4 bytes per pixel, a 5000x5000 image is exactly 100,000,000
     * bytes and so is scaled.
     */
    final public static long MAX_BITMAP_BYTES = 100000000l;
    final public static String EXTRA_AUTO = "extra_auto";

    public Bitmap bitmap;
    public boolean autoScan;
    public SaveBitmapRunnable saveTask;
    public boolean confirmShown = false;
    public final int radius = DisplayUtils.dpToPxInt(10);

    /**
     * start stores the bitmap here and loadInput takes it and clears the slot. Until then the
     * static field holds the only reference.
     */
    public static Bitmap pendingBitmap;

    // Shrinks by 20% per step while the source is still over the byte limit
    public static Bitmap scaleDown(Bitmap bitmap) {
        // Each step scales each side by 0.8 (truncated), so bytes fall to about 0.64 per step.
        // Example: 6000x5000 at 4 bytes per pixel (120,000,000) becomes 4800x4000. Because the
        // input was over the limit, it recurses, and that call returns 3840x3200 since its own
        // input is under the limit.
        int width = (int) (bitmap.getWidth() * 0.8f);
        int height = (int) (bitmap.getHeight() * 0.8f);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // If no scaled copy comes back, the input itself is returned, so callers must check
        // identity before recycling both.
        if (null == scaled) {
            return bitmap;
        }
        return bitmap.getByteCount() >= MAX_BITMAP_BYTES ? scaleDown(scaled) : scaled;
    }

    @Override
    public void onCreate(Bundle bundle) {
        immersiveEnabled = false;
        super.onCreate(bundle);
        preOperate();
        StatusBarUtils.setStatusBarStyle(this, false);
        setContentView(R.layout.activity_crop_pic);
        StatusBarUtils.fitTitleView(findView(R.id.title));
        // Must come before initViews, which calls performAutoCrop on the loaded bitmap.
        loadInput(getIntent());
        initViews();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // start's SINGLE_TOP and CLEAR_TOP flags route repeat launches here. initViews does not
        // run again, so the crop is started directly.
        loadInput(intent);
        performAutoCrop();
    }

    public final void loadInput(Intent intent) {
        bitmap = pendingBitmap;
        pendingBitmap = null;
        // A decoded imageUri replaces the handed-over bitmap. decodeStream gives null for data it
        // cannot decode, which then leaves no image to show.
        if (imageUri != null) {
            try {
                // The stream is closed on every path. Any Throwable, including out-of-memory while
                // decoding, is swallowed and printed only in debug builds.
                try (InputStream in = getContentResolver().openInputStream(Uri.parse(imageUri))) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Throwable throwable) {
                if (FeatureGroup.DEBUG) {
                    throwable.printStackTrace();
                }
            }
        }
        // With a null intent, autoScan keeps its previous value.
        if (null != intent) {
            autoScan = intent.getBooleanExtra(EXTRA_AUTO, false);
        }
    }

    public final void initViews() {
        cropView = (MCropImageView) findView(R.id.iv);
        setClickListener(R.id.fl_auto, this);
        setClickListener(R.id.fl_all, this);
        setClickListener(R.id.fl_sure, this);
        performAutoCrop();
    }

    public final void performAutoCrop() {
        // With no image, nothing is shown and the loading state is not set.
        if (null == bitmap) {
            return;
        }
        setLoading(true);
        if (bitmap.getByteCount() >= MAX_BITMAP_BYTES) {
            Bitmap source = bitmap;
            // Clearing the field while the worker reads source means onDestroy will not recycle a
            // bitmap that is still being scaled.
            bitmap = null;
            TaskExecutor.runInBackground(() -> {
                Bitmap scaled = scaleDown(source);
                TaskExecutor.runOnMainThread(() -> onScaled(source, scaled));
            });
        } else {
            showCroppedImage();
        }
    }

    public final void setCropBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        // The auto-scan flag is applied again every time an image is set.
        cropView.setAutoScanEnable(autoScan);
        cropView.setImageToCrop(bitmap);
    }

    private void showCroppedImage() {
        setCropBitmap(bitmap);
        setLoading(false);
    }

    private void onScaled(Bitmap source, Bitmap scaled) {
        // If the activity finished during scaling, both bitmaps are recycled. The source is
        // recycled only when it is a distinct object, because scaleDown may return its input.
        if (ActivityUtils.isActivityInvalid(CropActivity.this)) {
            scaled.recycle();
            if (scaled != source) {
                source.recycle();
            }
            return;
        }
        bitmap = scaled;
        showCroppedImage();
    }

    public final void showExitDialog() {
        // The dialog is shown before its custom content and size are set. Setting them afterwards
        // replaces the layout the alert installs when it is first shown.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnShowListener(CropActivity::onDialogShow);
        DialogUtils.showSafely(alertDialog);
        @SuppressLint("InflateParams")
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        View cancelBtn = v.findViewById(R.id.fl_cancel);
        View sureBtn = v.findViewById(R.id.fl_sure);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        TextView tv = v.findViewById(R.id.tv_tip);
        tvTitle.setText(AppContextHolder.getContext().getString(R.string.give_up_crop_pic));
        tv.setText(AppContextHolder.getContext().getString(R.string.delete_pic_when_back));
        cancelBtn.setOnClickListener(v1 -> onDialogCancel(alertDialog, v1));
        sureBtn.setOnClickListener(v1 -> onDialogConfirm(alertDialog, v1));
        alertDialog.setContentView(v);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Leaves a 20dp margin on each side. Example: a 1080px screen at density 3 gives 1080 -
        // 120 = 960px wide, with a fixed 200dp height.
        lp.width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(40.0F);
        lp.height = DisplayUtils.dpToPx(200.0F);
        window.setAttributes(lp);
    }

    public static void onDialogShow(DialogInterface dialogInterface) {
    }

    private void onDialogCancel(AlertDialog alertDialog, View v) {
        DialogUtils.dismissSafely(alertDialog);
        // Resetting the flag makes the next back press show the dialog again.
        confirmShown = false;
    }

    private void onDialogConfirm(AlertDialog alertDialog, View v) {
        DialogUtils.dismissSafely(alertDialog);
        // confirmShown is already true here, so this press takes the default back path, unless
        // ClickGuard reports it as a fast click.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // The first press shows the dialog and sets the flag. Dismissing it by touching outside
        // leaves the flag true, so the next press leaves without asking.
        if (confirmShown) {
            super.onBackPressed();
        } else {
            showExitDialog();
            confirmShown = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.fl_auto:
                if (null != cropView) {
                    // Forces auto scan on and resets the image, whatever autoScan came from the
                    // intent.
                    cropView.setAutoScanEnable(true);
                    cropView.setImageToCrop(bitmap);
                }
                break;
            case R.id.fl_sure:
                if (null != cropView) {
                    // saveTask stays set once started, so only one save runs per activity. A null
                    // crop starts nothing, but the loading dialog is still shown.
                    LoadingDialog loading = LoadingDialog.showDialog(this);
                    Bitmap tmp = cropView.crop();
                    if (null != tmp && null == saveTask) {
                        saveTask = new SaveBitmapRunnable(this, tmp, featureData, 1);
                        saveTask.setOnSaveListener(bean -> onSaved(loading, bean));
                        TaskExecutor.runInBackground(saveTask);
                    }
                }
                break;
            case R.id.fl_all:
                if (null != cropView) {
                    cropView.selectAll();
                }
                break;
            default:
                break;
        }
    }

    private void onSaved(LoadingDialog loading, ScanResultBean bean) {
        if (!ActivityUtils.isActivityInvalid(CropActivity.this)) {
            // An absent featureData sends an empty tab type. The result screen opens and this
            // activity finishes only while it is still valid; the loading dialog is dismissed
            // either way.
            CropResultActivity.start(CropActivity.this, bean, featureData == null ? "" : featureData.getTabType());
            finish();
        }
        if (null != loading) {
            loading.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap still held. During background scaling the field is null, so nothing
        // is recycled here.
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }
        if (null != saveTask) {
            saveTask.cancel();
        }
    }

    public static void start(Context context, Bitmap bitmap, FeatureEntryData data, boolean autoScan) {
        // A null context or bitmap is silently ignored. The bitmap travels through pendingBitmap
        // rather than the intent.
        if (null == context || null == bitmap) {
            return;
        }
        pendingBitmap = bitmap;
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra("featureData", data);
        intent.putExtra(EXTRA_AUTO, autoScan);
        // setFlags replaces any flags and addFlags then adds the rest. NEW_TASK allows
        // non-activity contexts, and SINGLE_TOP with CLEAR_TOP delivers to an existing instance
        // through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
