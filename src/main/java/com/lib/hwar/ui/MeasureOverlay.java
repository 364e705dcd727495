/*
 * Builds the views over the AR preview and routes their clicks to the ActivityBridge. A mode tab
 * creates a new MeasureMode and passes it to bridge.onMeasureModeChanged; it only becomes
 * measureMode through setMeasureMode, after which onMeasureModeSet updates the tabs and tips.
 * showResult keeps hasResult, which gates saving. shownTipCode is the state the tip methods share:
 * while a status tip holds the tip line, step tips are held back until the same code is hidden.
 * release drops every pending main-thread post.
 */
package com.lib.hwar.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.hwar.HwArActivity;
import com.lib.hwar.R;
import com.lib.hwar.mode.DistanceMeasureMode;
import com.lib.hwar.mode.HeightMeasureMode;
import com.lib.hwar.mode.MeasureMode;

import java.util.Optional;

import armask.MaskBitmapGenerator;
import arutil.AREngineHelper;
import arutil.TipDialog;

/**
 * The views over the GL preview of the Huawei AR screen: tips, result, mode tabs, clear / unit / save buttons,
 * the first-entry guide and the preview mask. Calls from the GL thread are posted to the main thread.
 */
public class MeasureOverlay {
    /**
     * The tip codes are compared with shownTipCode, where 0 means the step tip owns the tip line.
     */
    public static final int TIP_TRACKING = HwArActivity.TRACKING_STATE_ON;
    public static final int TIP_PAUSE = HwArActivity.PAUSE_STATE_CODE;

    public final HwArActivity activity;
    public final HwArActivity.ActivityBridge bridge;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public MaskBitmapGenerator maskBitmapGenerator;
    public MeasureMode measureMode;
    public View contentView;
    public ImageView ivPreviewMask;
    public ImageView ivHeightArrow;
    public TextView tvTip;
    public TextView tvResult;
    public TextView tvModeDistance;
    public TextView tvModeHeight;
    public View guideView;
    public View topBar;
    public int measureType;
    public int screenWidth;
    public int screenHeight;
    /**
     * Set only by showResult; it gates the save button and is what clearResult returns.
     */
    public boolean hasResult;
    public int shownTipCode;

    public MeasureOverlay(HwArActivity activity, HwArActivity.ActivityBridge bridge) {
        this.activity = activity;
        this.bridge = bridge;
    }

    public void setMaskBitmapGenerator(MaskBitmapGenerator generator) {
        maskBitmapGenerator = generator;
    }

    public View getContentView() {
        // Inflated once, with no parent, and shared by the caller and initViews.
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.hwar_measure_overlay, null);
        }
        return contentView;
    }

    public void initViews() {
        View root = getContentView();
        ivPreviewMask = root.findViewById(R.id.iv_preview_mask);
        ivHeightArrow = root.findViewById(R.id.iv_height_arrow);
        tvTip = root.findViewById(R.id.tv_tip);
        tvResult = root.findViewById(R.id.tv_result);
        tvModeDistance = root.findViewById(R.id.tv_mode_distance);
        tvModeHeight = root.findViewById(R.id.tv_mode_height);
        guideView = root.findViewById(R.id.ll_guide);
        topBar = root.findViewById(R.id.ll_top_bar);
        root.findViewById(R.id.tv_close).setOnClickListener(v -> AREngineHelper.closeMeasure(activity));
        tvModeDistance.setOnClickListener(v -> setMeasureType(MeasureMode.TYPE_DISTANCE));
        tvModeHeight.setOnClickListener(v -> setMeasureType(MeasureMode.TYPE_HEIGHT));
        root.findViewById(R.id.tv_clear).setOnClickListener(v -> bridge.resetMeasure());
        root.findViewById(R.id.tv_unit).setOnClickListener(v -> bridge.showUnitDialog());
        // Save does nothing until a complete result is on screen.
        root.findViewById(R.id.tv_save).setOnClickListener(v -> {
            if (hasResult) {
                bridge.waitForFrame();
            }
        });
        root.findViewById(R.id.tv_guide_ok).setOnClickListener(v -> showFirstEnterGuide(false));
        // getRootWindowInsets is null while the view is not attached; the top padding then becomes
        // 0.
        adaptNotch();
    }

    /**
     * Picks the mode for the type (1 height, anything else distance) and hands it to the activity; the same type
     * again keeps the running mode.
     */
    public void setMeasureType(int type) {
        // Any other value, for example 5, maps to distance.
        int newType = type == MeasureMode.TYPE_HEIGHT ? MeasureMode.TYPE_HEIGHT : MeasureMode.TYPE_DISTANCE;
        // The early return keeps the running mode and its points. measureType changes only when a
        // new mode is created.
        if (measureMode != null && measureMode.getModeType() == newType) {
            return;
        }
        measureType = newType;
        bridge.onMeasureModeChanged(newType == MeasureMode.TYPE_HEIGHT ? new HeightMeasureMode() : new DistanceMeasureMode());
    }

    public void setMeasureMode(MeasureMode mode) {
        measureMode = mode;
    }

    public void onMeasureModeSet() {
        // Returns before initViews has found the tabs or before any mode is set.
        if (tvModeDistance == null || measureMode == null) {
            return;
        }
        boolean height = measureMode.isHeightMode();
        tvModeDistance.setSelected(!height);
        tvModeHeight.setSelected(height);
        ivHeightArrow.setVisibility(height ? View.VISIBLE : View.GONE);
        // Resets the result line and the step tip to the first point of the new mode.
        showResult(0, measureMode.pointsNeeded(), "");
    }

    /**
     * Called by the measuring mode on the main thread with its points so far and the formatted result.
     */
    public void showResult(int points, int needed, String text) {
        // Both parts are needed. For example, 2 of 2 points with "" (result still -1) shows
        // nothing, and 1 of 2 shows nothing either.
        hasResult = points >= needed && !text.isEmpty();
        if (tvResult != null) {
            tvResult.setText(hasResult ? text : "");
            tvResult.setVisibility(hasResult ? View.VISIBLE : View.GONE);
        }
        // While a status tip is shown the step tip is not written; setTipVisible restores it when
        // that tip is hidden.
        if (tvTip != null && shownTipCode == 0) {
            tvTip.setText(stepTip(points));
        }
    }

    /**
     * 0 points gives the first-point tip and 1 gives the second, as foot/top in height mode or
     * start/end otherwise. 2 or more blanks the line.
     */
    public String stepTip(int points) {
        boolean height = measureMode != null && measureMode.isHeightMode();
        if (points == 0) {
            return activity.getString(height ? R.string.hwar_tip_pick_foot : R.string.hwar_tip_pick_start);
        }
        if (points == 1) {
            return activity.getString(height ? R.string.hwar_tip_pick_top : R.string.hwar_tip_pick_end);
        }
        return "";
    }

    /**
     * Whether a result is on screen; onPause keeps the session while it is.
     */
    public boolean clearResult() {
        return hasResult;
    }

    public void resetMeasureViews() {
        // With 0 points hasResult is false whatever needed is, so the result hides and the
        // first-step tip shows unless a status tip holds the line.
        mainHandler.post(() -> showResult(0, 2, ""));
    }

    public void showConfidenceTip(int confidence) {
        // Claims the tip line under TIP_TRACKING, so only setTipVisible(false, TIP_TRACKING) hands
        // it back to step tips.
        mainHandler.post(() -> {
            shownTipCode = TIP_TRACKING;
            tvTip.setText(R.string.hwar_tip_low_confidence);
        });
    }

    public void setTipVisible(boolean visible, int code) {
        mainHandler.post(() -> {
            if (tvTip == null) {
                return;
            }
            if (visible) {
                shownTipCode = code;
                tvTip.setText(code == TIP_PAUSE ? R.string.hwar_tip_paused : R.string.hwar_tip_tracking);
            } else if (shownTipCode == code) {
                shownTipCode = 0;
                // The step tip is recomputed from the current point count, because showResult
                // skipped it while the status tip was shown.
                tvTip.setText(stepTip(measureMode == null ? 0 : measureMode.points.size()));
            }
        });
    }

    public void hidePreviewMask() {
        mainHandler.post(() -> {
            if (ivPreviewMask != null) {
                ivPreviewMask.setVisibility(View.GONE);
            }
        });
    }

    public void hideHeightArrowAnimation() {
        mainHandler.post(() -> {
            if (ivHeightArrow != null) {
                ivHeightArrow.setVisibility(View.GONE);
            }
        });
    }

    public void showFirstEnterGuide(boolean show) {
        guideView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isGuideShowing() {
        return guideView != null && guideView.getVisibility() == View.VISIBLE;
    }

    public boolean isDialogShowing() {
        return TipDialog.isShowing();
    }

    /**
     * Shows the last view as the preview mask after delayMs, so returning to the screen starts from it.
     */
    public void saveMaskFrame(int[] pixels, int width, int height, int delayMs) {
        // Returns without posting anything when there is no generator or no pixels.
        if (maskBitmapGenerator == null || pixels == null || pixels.length == 0) {
            return;
        }
        // The bitmap is built on the main thread after the delay; an empty Optional leaves the
        // mask as it was.
        mainHandler.postDelayed(() -> {
            Optional<Bitmap> bitmap = maskBitmapGenerator.createMaskBitmap(pixels, width, height);
            if (bitmap.isPresent() && ivPreviewMask != null) {
                ivPreviewMask.setImageBitmap(bitmap.get());
                ivPreviewMask.setVisibility(View.VISIBLE);
            }
        }, delayMs);
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Moves the top bar below a display cutout.
     */
    public void adaptNotch() {
        // DisplayCutout exists only from API 28 (P).
        if (topBar == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowInsets insets = topBar.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        // With no cutout the top padding is set to 0, replacing any top padding from the layout.
        int top = cutout == null ? 0 : cutout.getSafeInsetTop();
        topBar.setPadding(topBar.getPaddingLeft(), top, topBar.getPaddingRight(), topBar.getPaddingBottom());
    }

    public void onResume() {
        // Clears any status tip code, so the next showResult writes the step tip again.
        shownTipCode = 0;
    }

    public void onPause() {
        showFirstEnterGuide(false);
    }

    public void release() {
        // A null token removes every pending runnable, the delayed mask frame included, so none of
        // them runs after release.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
