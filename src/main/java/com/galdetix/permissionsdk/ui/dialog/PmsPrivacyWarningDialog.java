/*
 * Shows a warning dialog with a title, a content text holding clickable spans, and two buttons
 * whose text, colors and backgrounds come from an optional style. setUiConfig must run before
 * initView, which looks up the views and then calls bindContent. The content text is built even
 * when there is no style, by passing the possibly null style and the inherited dialogListener to
 * FeatureGroup.buildContentSpan.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.epermission.R;

import o00ooOoo.BaseDialog;

import o00ooo0.FeatureGroup;
import o00ooo0.UiUtils;

import o00ooo00.PrivacyUiStyle;

public class PmsPrivacyWarningDialog extends BaseDialog {
    public static final String TAG = "PmsPrivacyWarningDialog";

    public TextView titleView;
    public TextView contentView;
    public TextView positiveButton;
    public TextView negativeButton;

    /**
     * Stored exactly as given, null included, and read only by bindContent, so setting it after
     * initView does not change the views already shown.
     */
    public PrivacyUiStyle uiConfig;

    @Override
    public View getPositiveView() {
        return positiveButton;
    }

    @Override
    public View getNegativeView() {
        return negativeButton;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pms_dialog_privacy_warning;
    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.pms_privacy_warning_title_tv);
        contentView = view.findViewById(R.id.pms_privacy_warning_content_tv);
        positiveButton = view.findViewById(R.id.pms_positive_btn);
        negativeButton = view.findViewById(R.id.pms_negative_btn);
        bindContent();
    }

    public void setUiConfig(PrivacyUiStyle uiConfig) {
        this.uiConfig = uiConfig;
    }

    /**
     * With a style present, a value of 0 or an empty string leaves the layout's text and colors,
     * and both buttons are styled, because this dialog has no showNegative check. Without a style,
     * only the content text below is set.
     */
    public final void bindContent() {
        if (uiConfig != null) {
            if (!TextUtils.isEmpty(uiConfig.titleText)) {
                titleView.setText(uiConfig.titleText);
            }
            if (!TextUtils.isEmpty(uiConfig.positiveText)) {
                positiveButton.setText(uiConfig.positiveText);
            }
            if (uiConfig.positiveTextColor != 0) {
                positiveButton.setTextColor(uiConfig.positiveTextColor);
            }
            if (!TextUtils.isEmpty(uiConfig.negativeText)) {
                negativeButton.setText(uiConfig.negativeText);
            }
            if (uiConfig.negativeTextColor != 0) {
                negativeButton.setTextColor(uiConfig.negativeTextColor);
            }
            if (uiConfig.positiveBgRes != 0) {
                UiUtils.setBackgroundRes(positiveButton, uiConfig.positiveBgRes);
            } else {
                // The fallback blue here and the white for the negative button are written back
                // into the style object when neither a resource nor a color is set.
                if (uiConfig.positiveBgColor == 0) {
                    uiConfig.positiveBgColor = Color.parseColor("#FF3097FD");
                }
                Drawable drawable =
                        UiUtils.createBackground(
                                getContext(),
                                uiConfig.positiveBgColor,
                                uiConfig.positiveBgRadius,
                                false);
                if (drawable != null) {
                    positiveButton.setBackgroundDrawable(drawable);
                }
            }
            if (uiConfig.negativeBgRes != 0) {
                UiUtils.setBackgroundRes(negativeButton, uiConfig.negativeBgRes);
            } else {
                if (uiConfig.negativeBgColor == 0) {
                    uiConfig.negativeBgColor = Color.parseColor("#FFFFFFFF");
                }
                Drawable drawable =
                        UiUtils.createBackground(
                                getContext(),
                                uiConfig.negativeBgColor,
                                uiConfig.negativeBgRadius,
                                true);
                if (drawable != null) {
                    negativeButton.setBackgroundDrawable(drawable);
                }
            }
        }
        // Sits outside the null check, so the content and its spans are set in every case. The
        // transparent highlight keeps a tapped span from being shaded, and LinkMovementMethod is
        // what makes the spans respond to taps.
        SpannableStringBuilder text =
                FeatureGroup.buildContentSpan(
                        getContext(),
                        R.string.pms_privacy_warning_content,
                        uiConfig,
                        dialogListener);
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(text);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
