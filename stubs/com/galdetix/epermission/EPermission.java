// Stand-in for the galdetix epermission SDK (in-house, not served), written from its callers:
// - runtime(..).request(listener): plain runtime request (see RuntimeHandler for how it reports);
// - requestPermission: asks the system; on the first refusal shows the request's retention dialog (its positive button asks
//   once more), then, when the system will not ask again, a settings dialog; reports through the callback;
// - checkAndShowPrivacyDialogIfNeed: the privacy dialog (the app's own, or the tabbed one when the config names
//   pages), "disagree" leads to the retention warning dialog; the consent is kept in SharedPreferences.
package com.galdetix.epermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.callback.PermissionResultCallback;
import com.galdetix.epermission.callback.RequestListener;
import com.galdetix.epermission.runtime.RuntimeHandler;
import com.galdetix.epermission.runtime.RuntimeRequest;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyTabDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyWarningDialog;

import java.util.ArrayList;
import java.util.List;

import o00ooOoo.BaseDialog;
import request.PermissionRequest;
import uiconfig.PrivacyUIConfig;
import uiconfig.WarningInfo;

public final class EPermission {
    public static final String PREFS = "epermission";
    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final PermissionRequest[] NONE = new PermissionRequest[0];

    public static RuntimeRequest runtime(Context context, String[] permissions) {
        return new RuntimeHandler(context, permissions).createRequest(null);
    }

    // ---- requestPermission ----

    public static void requestPermission(FragmentActivity activity, PermissionResultCallback callback, PermissionRequest request) {
        List<String> missing = missing(activity, request.permissions);
        if (missing.isEmpty()) {
            callback.onResult(NONE, NONE, false);
        } else if (!request.requestEnabled) {
            callback.onResult(NONE, new PermissionRequest[]{request}, true);
        } else {
            ask(activity, callback, request, missing, false);
        }
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        return missing;
    }

    private static void ask(FragmentActivity activity, PermissionResultCallback callback, PermissionRequest request,
                            List<String> permissions, boolean retained) {
        PermissionActivity.start(activity, new RequestListener() {
            @Override
            public void requestPermission(Activity host) {
                ActivityCompat.requestPermissions(host, permissions.toArray(new String[0]), 1);
            }

            @Override
            public void dispatchResult(String[] asked, int[] grantResults) {
                onAnswer(activity, callback, request, retained);
            }
        });
    }

    private static void onAnswer(FragmentActivity activity, PermissionResultCallback callback, PermissionRequest request, boolean retained) {
        List<String> missing = missing(activity, request.permissions);
        if (missing.isEmpty()) {
            callback.onResult(NONE, NONE, false);
            return;
        }
        boolean askAgain = false;
        for (String p : missing) {
            askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        }
        WarningInfo retention = request.retentionInfo;
        if (request.showWarning && !retained && retention != null && retention.dialog != null) {
            BaseDialog dialog = retention.dialog;
            OnConfirmClickListener own = dialog.confirmListener;
            // The app's own listener handles "give up" (it tells its caller); "allow" asks once more.
            dialog.setConfirmListener(new OnConfirmClickListener() {
                @Override
                public void onNegativeClick(View view) {
                    if (own != null) {
                        own.onNegativeClick(view);
                    }
                }

                @Override
                public void onPositiveClick(View view) {
                    dialog.dismissAllowingStateLoss();
                    if (own != null) {
                        own.onPositiveClick(view);
                    }
                    ask(activity, callback, request, missing, true);
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "pms_retention");
            return;
        }
        PermissionRequest[] denied = {request};
        PermissionRequest[] always = askAgain ? NONE : denied;
        WarningInfo setting = request.settingInfo;
        if (request.showWarning && !askAgain && setting != null && !activity.isFinishing()) {
            String message = TextUtils.isEmpty(setting.subTitle) ? setting.content
                    : setting.subTitle + (TextUtils.isEmpty(setting.content) ? "" : "\n" + setting.content);
            new AlertDialog.Builder(activity)
                    .setTitle(setting.title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(com.galdetix.epermission.R.string.pms_go_setting, (d, w) -> {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                        callback.onResult(always, denied, false);
                    })
                    .setNegativeButton(com.galdetix.epermission.R.string.pms_cancel, (d, w) -> callback.onResult(always, denied, false))
                    .show();
            return;
        }
        callback.onResult(always, denied, askAgain);
    }

    // ---- privacy consent ----

    public static boolean isPrivacyAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void checkAndShowPrivacyDialogIfNeed(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        if (config == null || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (!config.forceShow && isPrivacyAgreed(activity)) {
            callback.onPrivacyAndProtocolAgreed();
            return;
        }
        PrivacyUIConfig ui = config.privacyUIConfig;
        BaseDialog dialog;
        if (ui != null && ui.dialog != null) {
            dialog = ui.dialog;
        } else if (ui != null && (!TextUtils.isEmpty(ui.privacyUrl) || !TextUtils.isEmpty(ui.agreementUrl))) {
            PmsPrivacyTabDialog tab = new PmsPrivacyTabDialog();
            tab.setUiConfig(config);
            dialog = tab;
        } else {
            PmsPrivacyDialog plain = new PmsPrivacyDialog();
            plain.setPrivacyConfig(config);
            dialog = plain;
        }
        dialog.setDialogListener(callback);
        dialog.setConfirmListener(new OnConfirmClickListener() {
            @Override
            public void onNegativeClick(View view) {
                dialog.dismissAllowingStateLoss();
                if (config.privacyWarningUIConfig != null) {
                    showWarning(activity, config, callback);
                } else {
                    callback.onDisagreeClick();
                }
            }

            @Override
            public void onPositiveClick(View view) {
                dialog.dismissAllowingStateLoss();
                agree(activity, callback);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "pms_privacy");
    }

    private static void showWarning(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        PmsPrivacyWarningDialog warning = new PmsPrivacyWarningDialog();
        warning.setUiConfig(config.privacyWarningUIConfig);
        warning.setDialogListener(callback);
        warning.setConfirmListener(new OnConfirmClickListener() {
            @Override
            public void onNegativeClick(View view) {
                warning.dismissAllowingStateLoss();
                callback.onDisagreeClick();
            }

            @Override
            public void onPositiveClick(View view) {
                warning.dismissAllowingStateLoss();
                agree(activity, callback);
            }
        });
        warning.show(activity.getSupportFragmentManager(), "pms_privacy_warning");
    }

    private static void agree(Context context, OnPrivacyCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
        callback.onAgreeClick();
        callback.onPrivacyAndProtocolAgreed();
    }
}
