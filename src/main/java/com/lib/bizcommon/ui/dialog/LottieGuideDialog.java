package com.lib.bizcommon.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import com.smart.scan.R;

/**
 * One-time guide for a feature: shown the first time the feature's page opens, closed with its
 * button. Its guide animation has no art here: the dialog shows the feature name.
 */
public class LottieGuideDialog extends Dialog {

    private static final String PREFS = "lottie_guide";

    private LottieGuideDialog(Activity activity, String featureId) {
        super(activity);
        setContentView(R.layout.dialog_lottie_guide);
        TextView titleView = findViewById(R.id.tv_guide_title);
        titleView.setText(featureId);
        findViewById(R.id.tv_guide_ok).setOnClickListener(v -> dismiss());
    }

    public static void show(Activity activity, String featureId) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(featureId)) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(featureId, false)) {
            return;
        }
        prefs.edit().putBoolean(featureId, true).apply();
        new LottieGuideDialog(activity, featureId).show();
    }
}
