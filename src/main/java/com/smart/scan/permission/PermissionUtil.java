/*
 * Runs the app's runtime permission and privacy consent flows and gathers the texts, icons and
 * dialogs those flows show. A permission request goes through requestWithRationale: it lays an
 * explanatory overlay over the activity content, hands a PermissionRequest to EPermission, and on
 * the reply removes the overlay and calls the MultiPermissionListener. Across these helpers,
 * onResult(null, null) means the user stopped or was denied, and onRationale(null) means the flow
 * may go on. The privacy path runs showPrivacyDialog, then the kids-protection check in
 * showKidsProtectIfNeeded, then initAppAndNotify, which starts the app before notifying. Shared
 * state lives outside the class, in the PrivacyPermission flags and two KeyValueStore keys.
 */
package com.smart.scan.permission;

import android.Manifest;
import android.app.Application;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.init.AppConfig;
import appcontext.AppContextHolder;
import app.init.AppInitializer;
import app.navigation.AppNavigatorKt;
import app.navigation.LaunchStats;
import app.permission.listener.MultiPermissionListener;
import app.privacy.PrivacyPermission;

import com.lib.base.callback.ICallback;
import com.lib.bizcommon.permisson.CustomPermissionWarningDialog;
import com.galdetix.epermission.EPermission;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.smart.scan.R;
import com.smart.scan.platform.ScanPlatform;
import com.smart.scan.ui.dialog.KidsProtectDialog;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import utils.ActivityUtils;
import utils.KeyValueStore;

import toast.ToastHelper;

import request.PermissionRequest;
import request.PolicyItem;

import uiconfig.PrivacyUIConfig;
import uiconfig.WarningInfo;

import links.VipLinks;

/**
 * Stateless holder of static helpers; every method takes what it needs as arguments or reads
 * app-wide singletons such as AppContextHolder and KeyValueStore.
 */
public class PermissionUtil {

    /**
     * Signals only that a flow has ended; it carries no grant result, and callers below invoke it
     * whether permission was given or not.
     */
    public interface Callback {
        void onResult();
    }

    /**
     * Permission groups passed to EPermission; showCameraRationale, showLocationRationale and
     * showAudioRationale put these same array instances into their requests, which matters for the
     * reference match in handlePermissionResult.
     */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] PHONE_PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE};
    public static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};


    /**
     * Type codes that choose the overlay title, text and icon in addRationaleView; any other value
     * makes addRationaleView show nothing.
     */
    public static final int STORAGE_TYPE = 1;
    public static final int CAMERA_TYPE = 2;
    public static final int PHONE_TYPE = 3;
    public static final int LOCATION_TYPE = 4;
    public static final int AUDIO_TYPE = 5;

    /**
     * KeyValueStore keys for one-time phone permission prompts; a missing key reads as true,
     * meaning the prompt has not been shown yet.
     */
    public static final String P_FIRST_START = "p_first_start";
    public static final String P_FUNC_ENTRANCE = "p_func_entrance";

    /**
     * Builds a one-entry list describing the storage permission at level 1, with both the
     * retention and the settings texts read from string resources of the global context.
     */
    public static ArrayList<PermissionInfo> buildPermissionInfoList() {
        ArrayList<PermissionInfo> list = new ArrayList<>();
        PermissionInfo info = new PermissionInfo();
        info.level = 1;
        info.name = "STORAGE";
        info.retentionTitle = AppContextHolder.getContext().getString(R.string.permission_title);
        info.retentionSubTitle = AppContextHolder.getContext().getString(R.string.permission_storage_retention_subtitle);
        info.retentionContent = AppContextHolder.getContext().getString(R.string.permission_storage_retention_content);
        info.settingTitle = AppContextHolder.getContext().getString(R.string.permission_title);
        info.settingSubTitle = AppContextHolder.getContext().getString(R.string.permission_storage_setting_subtitle);
        info.settingContent = AppContextHolder.getContext().getString(R.string.permission_storage_setting_content);
        info.appNameHolder = AppContextHolder.getContext().getString(R.string.permission_appname_holder);
        list.add(info);
        return list;
    }

    /**
     * Returns content unchanged when either argument is null or empty, and otherwise swaps every
     * occurrence of holder for the app name resource.
     */
    public static String replaceAppName(String content, String holder) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(holder)) {
            // replaceAll reads holder as a regular expression and the app name as a replacement
            // pattern, so regex metacharacters in holder, or a $ or backslash in the app name, are
            // not taken literally.
            return content.replaceAll(holder, AppContextHolder.getContext().getString(R.string.app_name));
        }
        return content;
    }

    /**
     * Assembles the privacy dialog texts from resources; showPrivacyDialog copies these fields
     * into its main and warning UI configs.
     */
    public static PolicyInfo buildPolicyInfo() {

        PolicyInfo policy = new PolicyInfo();
        policy.title = AppContextHolder.getContext().getString(R.string.policy_title);
        // The resource is formatted with AppConfig.appNameRes in both slots, rendered as HTML,
        // then turned back into a String, which keeps the visible text but drops any link or style
        // spans.
        policy.text = String.valueOf(Html.fromHtml(AppContextHolder.getContext().getString(R.string.policy_content_new, AppConfig.appNameRes, AppConfig.appNameRes)));

        policy.replaceHolder = AppContextHolder.getContext().getString(R.string.policy_replace_holder);

        policy.privacyPolicyText = AppContextHolder.getContext().getString(R.string.policy_privacy_text);
        policy.userAgreementText = AppContextHolder.getContext().getString(R.string.policy_user_agreement_text);
        policy.teenagerText = AppContextHolder.getContext().getString(R.string.policy_youth_privacy_text);
        policy.privacySummaryText = AppContextHolder.getContext().getString(R.string.policy_summary_text);
        // Both link fields are left null; the dialog's link clicks are routed instead through the
        // OnPrivacyCallback in showPrivacyDialog to the open* helpers.
        policy.privacyPolicyLink = null;
        policy.userAgreementLink = null;
        policy.retentionText = AppContextHolder.getContext().getString(R.string.policy_retention_text);
        policy.appNameHolder = AppContextHolder.getContext().getString(R.string.policy_appname_holder);
        policy.supplementText = AppContextHolder.getContext().getString(R.string.policy_request_permission);


        return policy;
    }

    /**
     * Undoes addRationaleView and returns quietly at the first missing step: a destroyed activity,
     * no window, no decor view, or a content view that is not a FrameLayout.
     */
    public static void removeRationaleView(FragmentActivity activity) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        // The overlay is added to this content frame, so the lookup has to start here too.
        View content = decorView.findViewById(android.R.id.content);
        if (!(content instanceof FrameLayout)) {
            return;
        }

        FrameLayout rootLayout = (FrameLayout) content;
        // Only the first view with this id is removed; when none is found the call does nothing,
        // so it can run after the overlay is already gone.
        View view = rootLayout.findViewById(R.id.fl_permission_add_view);
        if (view == null) {
            return;
        }

        rootLayout.removeView(view);
    }

    /**
     * Runs later right away unless the platform reports the feature as disabled and kids privacy
     * has not yet been accepted; in that case the kids dialog appears and later runs only through
     * its accept callback.
     */
    public static void showKidsProtectIfNeeded(FragmentActivity activity, Function0<Unit> later) {
        if (ScanPlatform.isDisabledFeature() && !PrivacyPermission.isKidsPrivacySuccess()) {
            // One dialog callback finishes the activity if it is still alive; the other records
            // kids privacy acceptance and then runs later.
            KidsProtectDialog.Companion.show(activity, () -> finishIfActive(activity), () -> acceptPrivacyAndRun(later));
            return;
        }
        later.invoke();
    }

    /**
     * Asks for both location permissions through EPermission with the app context and no overlay,
     * and turns the listener convention into a Boolean: FALSE when the request stops in onResult,
     * TRUE when it goes on in onRationale.
     */
    public static void requestLocationPermission(ICallback<Boolean> callback) {
        EPermission.runtime(AppContextHolder.getContext(), LOCATION_PERMISSIONS)
                .request(new MultiPermissionListener() {
                    @Override
                    public void onResult(java.util.List<String> permissionsGranted, java.util.List<String> permissionsDenied) {
                        // A null callback is allowed; the request still runs, but its outcome is
                        // dropped.
                        if (callback != null) {
                            callback.onResult(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onRationale(java.util.List<String> permissionRationales) {
                        if (callback != null) {
                            callback.onResult(Boolean.TRUE);
                        }
                    }
                });
    }

    /**
     * Same Boolean mapping as requestLocationPermission, applied to the two storage permissions.
     */
    public static void requestStorageCallback(ICallback<Boolean> callback) {
        EPermission.runtime(AppContextHolder.getContext(), STORAGE_PERMISSIONS)
                .request(new MultiPermissionListener() {
                    @Override
                    public void onResult(java.util.List<String> permissionsGranted, java.util.List<String> permissionsDenied) {
                        if (callback != null) {
                            callback.onResult(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onRationale(java.util.List<String> permissionRationales) {
                        if (callback != null) {
                            callback.onResult(Boolean.TRUE);
                        }
                    }
                });
    }

    /**
     * Requests phone state with the overlay but without warning dialogs; when the activity is
     * already destroyed it returns without calling the listener at all.
     */
    public static void requestPhonePermission(FragmentActivity activity, MultiPermissionListener listener) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        PermissionRequest request = new PermissionRequest();
        // A new array holding the same permission string, so the reference match in
        // handlePermissionResult cannot compare it with PHONE_PERMISSIONS by identity.
        request.permissions = new String[]{PHONE_PERMISSIONS[0]};
        request.requestEnabled = true;
        request.showWarning = false;
        requestWithRationale(activity, request, listener, PHONE_TYPE);
    }


    /**
     * Runs the phone prompt only the first time this is reached; callback fires after the prompt
     * ends, whatever the outcome, and at once on every later call.
     */
    public static void requestPhoneOnFirstStart(FragmentActivity activity, Callback callback) {
        boolean isFirst = KeyValueStore.getBoolean(P_FIRST_START, true);
        if (isFirst) {
            // The flag is cleared before the request starts, so the prompt is never repeated even
            // if this attempt ends early; when the activity is already destroyed,
            // requestPhonePermission returns without calling the listener, so callback is not
            // invoked on that path.
            KeyValueStore.putBoolean(P_FIRST_START, false);
            requestPhonePermission(activity, new MultiPermissionListener() {
                @Override
                public void onResult(java.util.List<String> permissionsGranted, java.util.List<String> permissionsDenied) {
                    // Both listener branches lead to the same callback, because the caller only
                    // waits for the prompt to finish.
                    if (callback != null) {
                        callback.onResult();
                    }
                }

                @Override
                public void onRationale(java.util.List<String> permissionRationales) {
                    if (callback != null) {
                        callback.onResult();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResult();
            }
        }
    }

    /**
     * Requests write and read storage with the overlay and no warning dialogs; a destroyed
     * activity means nothing happens and the listener is not called.
     */
    public static void requestStoragePermission(FragmentActivity activity, MultiPermissionListener listener) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        PermissionRequest request = new PermissionRequest();
        request.permissions = new String[]{STORAGE_PERMISSIONS[0], STORAGE_PERMISSIONS[1]};
        request.requestEnabled = true;
        request.showWarning = false;
        requestWithRationale(activity, request, listener, STORAGE_TYPE);

    }


    /**
     * Same one-shot pattern as requestPhoneOnFirstStart, but under its own key, so the
     * function-entrance prompt and the first-start prompt are tracked apart.
     */
    public static void requestPhoneOnFuncEntrance(FragmentActivity activity, Callback callback) {
        boolean isFirst = KeyValueStore.getBoolean(P_FUNC_ENTRANCE, true);
        if (isFirst) {
            // Cleared before the request, as in requestPhoneOnFirstStart, so a prompt that is cut
            // short is not retried.
            KeyValueStore.putBoolean(P_FUNC_ENTRANCE, false);
            requestPhonePermission(activity, new MultiPermissionListener() {
                @Override
                public void onResult(java.util.List<String> permissionsGranted, java.util.List<String> permissionsDenied) {
                    if (callback != null) {
                        callback.onResult();
                    }
                }

                @Override
                public void onRationale(java.util.List<String> permissionRationales) {
                    if (callback != null) {
                        callback.onResult();
                    }

                }
            });
        } else {
            if (callback != null) {
                callback.onResult();
            }
        }

    }

    /**
     * Chains storage then camera, and reports to callback only when both flows reach onRationale;
     * a stop at either step shows a toast instead and callback is never called.
     */
    public static void requestStorageAndCamera(FragmentActivity activity, Callback callback) {

        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        // Storage is asked first, and the camera flow starts only from the storage success branch,
        // so the two prompts never overlap.
        requestStoragePermission(activity, new MultiPermissionListener() {
            @Override
            public void onResult(java.util.List<String> permissionsGranted, java.util.List<String> permissionsDenied) {
                // Storage stop path: a toast saying storage permission is needed, and the chain
                // ends here.
                ToastHelper.showToast("使用该功能需要存储权限！");
            }

            @Override
            public void onRationale(java.util.List<String> permissionRationales) {
                // Camera goes through showCameraRationale, so it gets the warning dialog and
                // settings texts that the plain storage request does not.
                showCameraRationale(activity, new MultiPermissionListener() {
                    @Override
                    public void onResult(java.util.List<String> permissionsGranted, java.util.List<String> permissionsDenied) {
                        ToastHelper.showToast("使用该功能需要相机权限！");
                    }

                    @Override
                    public void onRationale(java.util.List<String> permissionRationales) {
                        // Both permissions have passed; callback is optional.
                        if (callback != null) {
                            callback.onResult();
                        }
                    }
                });
            }
        });
    }

    /**
     * Lays a full-screen explanation view over the activity content while the system dialog is up;
     * requestWithRationale pairs it with removeRationaleView in handlePermissionResult.
     */
    public static void addRationaleView(FragmentActivity activity, int type) {

        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        String title = null;
        String content = null;
        int resid = 0;

        // Each known type sets a title, a body text and an icon; for example CAMERA_TYPE, which is
        // 2, gives the camera texts and pms_icon_camera.
        switch (type) {
            case STORAGE_TYPE:
                title = "我们将申请存储权限";
                content = "对您已经进行过扫描的文件进行保存，方便您后续的结果回看，且能够让您保存文件至相册";
                resid = R.drawable.pms_icon_storage;
                break;
            case CAMERA_TYPE:
                title = "我们将申请相机权限";
                content = "您将使用相机对文件进行拍摄，以达成您需要的功能目的（如转电子版等）";
                resid = R.drawable.pms_icon_camera;
                break;
            case PHONE_TYPE:
                title = "我们将申请设备权限";
                content = "对您的设备进行确认，以确认您的会员身份信息";
                resid = R.drawable.pms_icon_phone;
                break;
            case LOCATION_TYPE:
                title = "我们将申请定位权限";
                content = "为了能否定位您的位置便于您使用地图进行亩数测量";
                resid = R.drawable.pms_icon_location;
                break;
            case AUDIO_TYPE:
                title = "我们将申请麦克风权限";
                content = "需要开放麦克风权限，获取周围声音源以判定噪音强度";
                resid = R.drawable.pms_icon_audio;
                break;
        }

        // Unknown type codes leave resid at 0, so no overlay is added and the permission request
        // still goes ahead without one.
        if (resid == 0 || title == null || content == null) {
            return;
        }

        View content_view = decorView.findViewById(android.R.id.content);
        if (!(content_view instanceof FrameLayout)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout rootLayout = (FrameLayout) content_view;
        // Inflated with the root for layout params but not attached, so that addView below sets
        // the size and attaches it once.
        View view = inflater.inflate(R.layout.layout_permission_add, rootLayout, false);
        ImageView iv = view.findViewById(R.id.iv_add);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_desc);

        iv.setImageResource(resid);
        tv_title.setText(title);
        tv_content.setText(content);
        // Added last in the FrameLayout, so it draws above the existing content;
        // removeRationaleView later looks for fl_permission_add_view in this same frame to take it
        // down.
        rootLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }


    /**
     * Alias for removeRationaleView, called from the warning dialog buttons.
     */
    public static void hideRationale(FragmentActivity activity) {
        removeRationaleView(activity);
    }

    /**
     * Requests both location permissions with warning dialogs turned on; retentionInfo supplies
     * the dialog shown when the user declines, and settingInfo supplies the texts that point to
     * system settings.
     */
    public static void showLocationRationale(FragmentActivity activity, MultiPermissionListener listener) {
        if (ActivityUtils.isActivityDestroyed(activity) || listener == null) {
            return;
        }

        PermissionRequest request = new PermissionRequest();
        request.permissions = LOCATION_PERMISSIONS;
        request.requestEnabled = true;
        // Unlike the phone and storage requests, this turns on the warning dialogs, so the
        // retention and setting info below is used.
        request.showWarning = true;

        WarningInfo retention = new WarningInfo();
        String holder = AppContextHolder.getContext().getString(R.string.permission_appname_holder);
        retention.title = AppContextHolder.getContext().getString(R.string.permission_location_retention_subtitle);
        retention.content = PermissionUtil.replaceAppName(AppContextHolder.getContext().getString(R.string.permission_location_retention_content), holder);
        retention.background = activity.getResources().getDrawable(R.drawable.bg_permission_location);

        CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setWarningInfo(retention);
        // Decline closes the dialog, reports a stop and drops the overlay; confirm only drops the
        // overlay and leaves the outcome to the ongoing request.
        dialog.setConfirmListener(new OnConfirmClickListener() {
            @Override
            public void onNegativeClick(View dialogView) {
                if (!ActivityUtils.isActivityDestroyed(activity) && dialog.isDialogShowing()) {
                    dialog.dismissAllowingStateLoss();
                }

                // This call, and the one in handlePermissionResult, are the paths that report a
                // stop for this request.
                listener.onResult(null, null);
                PermissionUtil.hideRationale(activity);

            }

            @Override
            public void onPositiveClick(View dialogView) {
                PermissionUtil.hideRationale(activity);

            }
        });

        // The dialog is stored inside its own WarningInfo so the request can show it; dialog and
        // retention refer to each other.
        retention.dialog = dialog;
        request.retentionInfo = retention;

        // Settings texts carry the app name in place of the holder, through replaceAppName.
        WarningInfo setting = new WarningInfo();
        setting.title = AppContextHolder.getContext().getString(R.string.permission_title);
        setting.subTitle = PermissionUtil.replaceAppName(AppContextHolder.getContext().getString(R.string.permission_location_setting_subtitle), holder);
        setting.content = PermissionUtil.replaceAppName(AppContextHolder.getContext().getString(R.string.permission_location_setting_content), holder);

        request.settingInfo = setting;
        // Hands off with LOCATION_TYPE, so the overlay shows the location text and icon.
        requestWithRationale(activity, request, listener, LOCATION_TYPE);
    }

    /**
     * Camera version of showLocationRationale; a destroyed activity or a null listener returns
     * without any callback.
     */
    public static void showCameraRationale(FragmentActivity activity, MultiPermissionListener listener) {

        if (ActivityUtils.isActivityDestroyed(activity) || listener == null) {
            return;
        }

        PermissionRequest request = new PermissionRequest();
        request.permissions = CAMERA_PERMISSIONS;
        request.requestEnabled = true;
        request.showWarning = true;

        WarningInfo retention = new WarningInfo();
        String holder = AppContextHolder.getContext().getString(R.string.permission_appname_holder);
        retention.title = AppContextHolder.getContext().getString(R.string.permission_camera_retention_subtitle);
        retention.content = PermissionUtil.replaceAppName(AppContextHolder.getContext().getString(R.string.permission_camera_retention_content), holder);
        retention.background = ContextCompat.getDrawable(activity, R.drawable.bg_permission_camera);

        CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setWarningInfo(retention);
        dialog.setConfirmListener(new OnConfirmClickListener() {

            @Override
            public void onPositiveClick(View dialogView) {
                PermissionUtil.hideRationale(activity);
            }

            // In this variant the overlay is removed before the listener is told, so the listener
            // runs with the overlay already gone.
            @Override
            public void onNegativeClick(View dialogView) {

                if (!ActivityUtils.isActivityDestroyed(activity) && dialog.isDialogShowing()) {
                    dialog.dismissAllowingStateLoss();
                }

                PermissionUtil.hideRationale(activity);

                listener.onResult(null, null);
            }
        });

        retention.dialog = dialog;
        request.retentionInfo = retention;

        WarningInfo setting = new WarningInfo();
        setting.title = AppContextHolder.getContext().getString(R.string.permission_title);
        setting.subTitle = PermissionUtil.replaceAppName(AppContextHolder.getContext().getString(R.string.permission_camera_setting_subtitle), holder);
        setting.content = PermissionUtil.replaceAppName(AppContextHolder.getContext().getString(R.string.permission_camera_setting_content), holder);

        request.settingInfo = setting;
        requestWithRationale(activity, request, listener, CAMERA_TYPE);
    }

    /**
     * A null callback is allowed here; the request still runs and its outcome is dropped.
     */
    public static void requestCameraPermission(FragmentActivity activity, ICallback<Boolean> callback) {
        // Camera flow with its overlay; the stop path maps to FALSE and the proceed path to TRUE,
        // as in requestLocationPermission.
        showCameraRationale(activity, new MultiPermissionListener() {
            @Override
            public void onResult(java.util.List<String> permissionsGranted, java.util.List<String> permissionsDenied) {
                if (callback != null) {
                    callback.onResult(Boolean.FALSE);
                }
            }

            @Override
            public void onRationale(java.util.List<String> permissionRationales) {
                if (callback != null) {
                    callback.onResult(Boolean.TRUE);
                }
            }
        });
    }

    /**
     * Audio version of showLocationRationale, using the microphone permission and AUDIO_TYPE for
     * the overlay.
     */
    public static void showAudioRationale(FragmentActivity activity, MultiPermissionListener listener) {
        if (ActivityUtils.isActivityDestroyed(activity) || listener == null) {
            return;
        }

        PermissionRequest request = new PermissionRequest();
        request.permissions = AUDIO_PERMISSIONS;
        request.requestEnabled = true;
        request.showWarning = true;

        WarningInfo retention = new WarningInfo();
        String holder = AppContextHolder.getContext().getString(R.string.permission_appname_holder);
        retention.title = AppContextHolder.getContext().getString(R.string.permission_audio_retention_subtitle);
        retention.content = PermissionUtil.replaceAppName(AppContextHolder.getContext().getString(R.string.permission_audio_retention_content), holder);
        retention.background = activity.getResources().getDrawable(R.drawable.bg_permission_audio);

        CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setWarningInfo(retention);
        dialog.setConfirmListener(new OnConfirmClickListener() {


            // The dialog is dismissed only while the activity is alive and the dialog is showing;
            // the stop is reported in every case.
            @Override
            public void onNegativeClick(View dialogView) {
                if (!ActivityUtils.isActivityDestroyed(activity) && dialog.isDialogShowing()) {
                    dialog.dismissAllowingStateLoss();
                }

                listener.onResult(null, null);

                PermissionUtil.hideRationale(activity);

            }

            @Override
            public void onPositiveClick(View dialogView) {
                PermissionUtil.hideRationale(activity);

            }
        });

        retention.dialog = dialog;
        request.retentionInfo = retention;

        WarningInfo setting = new WarningInfo();
        setting.title = AppContextHolder.getContext().getString(R.string.permission_title);
        setting.subTitle = PermissionUtil.replaceAppName(AppContextHolder.getContext().getString(R.string.permission_audio_setting_subtitle), holder);
        setting.content = PermissionUtil.replaceAppName(AppContextHolder.getContext().getString(R.string.permission_audio_setting_content), holder);

        request.settingInfo = setting;
        requestWithRationale(activity, request, listener, AUDIO_TYPE);
    }


    /**
     * Shared entry for overlay-backed requests: it returns silently on a destroyed activity or a
     * null listener or request, and otherwise adds the overlay and starts the request.
     */
    public static void requestWithRationale(FragmentActivity activity, PermissionRequest request, MultiPermissionListener listener, int type) {
        if (ActivityUtils.isActivityDestroyed(activity) || listener == null || request == null) {
            return;
        }

        // The overlay must be in place before the request starts, since handlePermissionResult
        // removes it as soon as the reply comes in.
        addRationaleView(activity, type);

        // The lambda keeps activity, request and listener so the reply can be matched against the
        // request that started it.
        EPermission.requestPermission(activity, (requests, requests1, showRationale) ->
                PermissionUtil.handlePermissionResult(activity, request, listener, requests, requests1, showRationale), request);

    }


    /**
     * Decides the outcome from the denied list alone: a match for this request gives
     * onResult(null, null), and anything else, including a null or empty list, gives
     * onRationale(null).
     */
    public static void handlePermissionResult(FragmentActivity activity, PermissionRequest request,
                                              MultiPermissionListener listener, PermissionRequest[] always, PermissionRequest[] denied, boolean showRationale) {

        // Removed first, so the overlay is gone whichever way the result goes.
        PermissionUtil.removeRationaleView(activity);

        // A denied entry matching this request means the request failed
        if (denied != null && denied.length > 0) {
            for (PermissionRequest item : denied) {
                // Matches when the denied entry holds the very same permissions array (a reference
                // check, not a content check) or has a non-empty name equal to request.name.
                // Example: a camera request built with CAMERA_PERMISSIONS and a denied entry
                // holding that same array match, so the flow stops; an entry with another array
                // and no name does not match.
                if ((item.permissions != null && request.permissions == item.permissions) ||
                        (!TextUtils.isEmpty(item.name) && item.name.equals(request.name))) {
                    listener.onResult(null, null);
                    return;
                }
            }
        }

        // No denied entry belongs to this request, so the flow goes on.
        listener.onRationale(null);

    }

    /**
     * Wraps showPrivacyDialog so that a null activity lets the flow continue through onRationale,
     * and an exception is printed rather than thrown; in that case the listener is not called.
     */
    public static void showPrivacyDialogSafely(FragmentActivity activity, MultiPermissionListener listener) {
        if (activity == null) {
            if (listener != null) {
                listener.onRationale(null);
            }
            return;
        }
        try {
            PermissionUtil.showPrivacyDialog(activity, listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the privacy consent dialog unless consent is already recorded, and routes agreement
     * through the kids check into app start-up.
     */
    public static void showPrivacyDialog(FragmentActivity activity, MultiPermissionListener listener) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        // Consent already given: only the kids check runs, and the listener is told to proceed
        // without re-running app initialization.
        if (PrivacyPermission.isPrivacySuccess()) {
            showKidsProtectIfNeeded(activity, () -> skipInitAndNotify(listener));
            return;
        }

        // The main dialog config copies the policy texts, and the warning config reuses them with
        // the retention text as its body.
        PolicyInfo policy = PermissionUtil.buildPolicyInfo();

        PrivacyConfig config = new PrivacyConfig();

        PrivacyUIConfig ui = new PrivacyUIConfig();
        ui.title = policy.title;
        ui.text = policy.text;
        ui.replaceHolder = policy.replaceHolder;
        ui.privacyPolicyText = policy.privacyPolicyText;
        ui.userAgreementText = policy.userAgreementText;
        ui.supplementText = policy.supplementText;
        ui.teenagerText = policy.teenagerText;
        ui.privacySummaryText = policy.privacySummaryText;

        // The dialog gets the UI config as its listener and is stored back in ui.dialog; it is
        // given the full config further down, once that config is built.
        CleanPmsPrivacyDialog dialog = new CleanPmsPrivacyDialog();
        dialog.setHighlightText("请您阅读并同意《隐私政策》、《用户协议》与《青少年个人信息保护协议》,我们也向您提供《隐私协议摘要》");
        dialog.setPrivacyListener(ui);
        ui.dialog = dialog;
        ui.showDisclaimer = true;

        Resources resources = activity.getResources();
        if (resources != null) {

            // Initial capacity 3, but the list can hold four items in the General edition;
            // ArrayList grows as needed.
            ArrayList<PolicyItem> items = new ArrayList<>(3);
            PolicyItem item = new PolicyItem();
            item.description = resources.getString(R.string.policy_storage_des);
            item.name = resources.getString(R.string.policy_storage_name);
            item.icon = resources.getDrawable(R.drawable.pms_icon_storage);
            items.add(item);

            item = new PolicyItem();
            item.description = resources.getString(R.string.policy_camera_des);
            item.name = resources.getString(R.string.policy_camera_name);
            item.icon = resources.getDrawable(R.drawable.pms_icon_camera);
            items.add(item);
            // The same list object is assigned before the audio and location items are added, so
            // those items still end up in ui.permissionItems.
            ui.permissionItems = items;

            item = new PolicyItem();
            item.description = resources.getString(R.string.policy_record_des);
            item.name = resources.getString(R.string.policy_record_name);
            item.icon = resources.getDrawable(R.drawable.pms_icon_audio);
            items.add(item);

            // 是 General 版本
            if (ScanPlatform.isGeneralEdition()) {
                item = new PolicyItem();
                item.description = resources.getString(R.string.policy_location_des);
                item.name = resources.getString(R.string.policy_location_name);
                item.icon = resources.getDrawable(R.drawable.pms_icon_location);
                items.add(item);
            }

            ui.disagreeText = resources.getString(R.string.policy_disagree);
            ui.agreeText = resources.getString(R.string.policy_agree);

            // Both paddings use the same dimension, converted from float to int by truncation.
            ui.paddingLeft = (int) resources.getDimension(R.dimen.default_fivedp);
            ui.paddingTop = (int) resources.getDimension(R.dimen.default_fivedp);

        }

        // Warning-screen config: it has no permission items and no buttons, only texts and the
        // same holder and link labels.
        PrivacyUIConfig wui = new PrivacyUIConfig();
        wui.title = policy.title;
        wui.text = policy.retentionText;
        wui.replaceHolder = policy.replaceHolder;
        wui.privacyPolicyText = policy.privacyPolicyText;
        wui.userAgreementText = policy.userAgreementText;
        wui.privacySummaryText = policy.privacySummaryText;

        // config ties the main and warning UIs together and is shared with the dialog and with
        // EPermission.
        config.privacyUIConfig = ui;

        config.privacyWarningUIConfig = wui;

        config.userFromUpdateShow = false;
        config.forceShow = true;

        dialog.setPrivacyConfig(config);

        // EPermission decides whether to show the dialog and reports user actions here; each link
        // click opens its page only while the activity is alive.
        EPermission.checkAndShowPrivacyDialogIfNeed(activity, config, new OnPrivacyCallback() {
            @Override
            public void onPrivacyAndProtocolAgreed() {
                // Agreement moves on to the kids check, and then initAppAndNotify starts the app
                // and notifies the listener.
                PermissionUtil.startPrivacyFlow(activity, listener);
            }

            @Override
            public void onTeenagerProtocolClick() {
                if (!ActivityUtils.isActivityDestroyed(activity)) {
                    PermissionUtil.openYouthPrivacy();
                }
            }

            @Override
            public void onUserProtocolClick() {
                if (!ActivityUtils.isActivityDestroyed(activity)) {
                    PermissionUtil.openUserAgreement();
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                if (!ActivityUtils.isActivityDestroyed(activity)) {
                    PermissionUtil.openUserSecret();
                }
            }

            @Override
            public void onPrivacySummaryClick() {
                if (!ActivityUtils.isActivityDestroyed(activity)) {
                    PermissionUtil.openSummarySecret();
                }
            }


            @Override
            public void onAgreeClick() {

            }

            // Declining finishes the activity, and the listener is never called on this path.
            @Override
            public void onDisagreeClick() {
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                activity.finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Thin entry point kept for the agreement callback; it only forwards to enterAfterKidsCheck.
     */
    public static void startPrivacyFlow(FragmentActivity activity, MultiPermissionListener listener) {
        enterAfterKidsCheck(activity, listener);
    }

    /**
     * Returns Unit so it can be used as a Kotlin Function0 body; notifies without touching the
     * privacy flags or initializing the app.
     */
    public static Unit skipInitAndNotify(MultiPermissionListener listener) {
        notifyGranted(listener);
        return Unit.INSTANCE;
    }

    /**
     * Order matters: the consent flags are stored before AppInitializer runs, and the listener is
     * notified only after initialization returns.
     */
    public static Unit initAppAndNotify(MultiPermissionListener listener) {
        // Marks both privacy and kids consent as given, so a later showPrivacyDialog takes the
        // early branch and the kids dialog is skipped.
        PrivacyPermission.setPrivacySuccess(true);
        PrivacyPermission.grantKidsPrivacy();

        LaunchStats.INSTANCE.recordFirstLaunch();
        // The global context is cast to Application, so it has to be the application context; any
        // other Context type would throw ClassCastException here.
        AppInitializer.init((Application) AppContextHolder.getContext());

        notifyGranted(listener);
        return Unit.INSTANCE;
    }


    /**
     * Reports success through onRationale(null), following the convention used in this class; a
     * null listener would throw here.
     */
    public static void notifyGranted(MultiPermissionListener listener) {
        listener.onRationale(null);
    }

    /**
     * Opens the youth privacy page in an in-app web view, titled with the matching string
     * resource.
     */
    public static void openYouthPrivacy() {
        AppNavigatorKt.openH5WithTitle(VipLinks.getTeenagerUrl(), R.string.str_youth_user_secret);
    }

    public static void openUserSecret() {
        AppNavigatorKt.openH5WithTitle(VipLinks.getUserSecretUrl(), R.string.str_user_secret);
    }

    public static void openKidsPrivacy() {
        AppNavigatorKt.openH5WithTitle(VipLinks.getKidsPrivacyUrl(), R.string.str_kids_privacy);
    }

    public static void openSummarySecret() {
        AppNavigatorKt.openH5WithTitle(VipLinks.getSummaryUrl(), R.string.str_summary_secret);
    }

    public static void openUserAgreement() {
        AppNavigatorKt.openH5WithTitle(VipLinks.getUserAgreementUrl(), R.string.str_user_agree);
    }

    /**
     * Runs when the kids dialog is accepted: it stores kids consent first, so later
     * showKidsProtectIfNeeded calls pass straight through, and then continues with later.
     */
    public static Unit acceptPrivacyAndRun(Function0<Unit> later) {
        PrivacyPermission.grantKidsPrivacy();
        later.invoke();
        return Unit.INSTANCE;
    }

    /**
     * Returns Unit for use as a Kotlin Function0 body; does nothing if the activity is already
     * destroyed.
     */
    public static Unit finishIfActive(FragmentActivity activity) {
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }

    /**
     * Skips everything on a destroyed activity, so neither initialization nor the listener runs in
     * that case.
     */
    public static void enterAfterKidsCheck(FragmentActivity activity, MultiPermissionListener listener) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        // initAppAndNotify runs only after the kids check passes or is accepted; if the kids
        // dialog finishes the activity instead, the app is not initialized here.
        showKidsProtectIfNeeded(activity, () -> PermissionUtil.initAppAndNotify(listener));
    }

}
