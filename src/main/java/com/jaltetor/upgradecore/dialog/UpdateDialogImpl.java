/*
 * Builds and drives the update prompt shown inside DialogAppInstallForUpdateActivity. onCreate
 * reads the update response and the disableBackKey flag from the launching intent, fills the views
 * supplied by the configured IUpgradeDialogMaker, and wires the confirm, cancel and ignore
 * controls. Taps come back through onClick, because the activity is set as each button's listener.
 * The confirm path either hands an UpgradeResponse to the host's click callback or starts a
 * DownloadEngine download. The response, flags and button fields set in onCreate are read by
 * onClick, onBackPressed and cancelUpGrade, so onCreate must run first.
 */
package com.jaltetor.upgradecore.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.interfacz.IUpdateDialog;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DialogClickCallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;

import updatestore.IgnoredVersionStore;
import upgradesupport.UpdateDataUtils;
import upgradesupport.UpdateDialogSwitch;

public class UpdateDialogImpl implements IUpdateDialog {
    private static final String TAG = "UpdateDialogImpl";
    /**
     * Read from the "unityUpdateResponse" intent extra. It stays null when the intent or extra is
     * missing, which sends onCreate to its error exit.
     */
    private UnityUpdateResponse mUnityUpdateResponse;
    /**
     * Marks a forced update. When true, cancel and ignore are hidden, confirm sends no dismiss
     * callback, and confirm leaves the activity open.
     */
    private boolean disableBackKey;
    /**
     * Set in onCreate from the response's network update method. onClick reads it to decide
     * whether a confirm counts as a manual check.
     */
    private boolean satisfactionStrategy;
    private IUpgradeDialogMaker mUpgradeDialogMaker;
    /**
     * Kept so onClick can route taps by view id. It is null when the dialog maker provides no
     * confirm view.
     */
    private TextView mConfirmBtn;
    private View mCancelBtn;

    @Override
    public void onCreate(final DialogAppInstallForUpdateActivity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            mUnityUpdateResponse = (UnityUpdateResponse) intent.getSerializableExtra("unityUpdateResponse");
            disableBackKey = intent.getBooleanExtra("disableBackKey", false);
        }
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        if (config != null) {
            mUpgradeDialogMaker = config.getUpgradeDialogMaker();
            final IUpgradeDialogMaker dialogMaker = mUpgradeDialogMaker;
            if (dialogMaker != null && mUnityUpdateResponse != null) {
                // Only the default maker receives the server-supplied background and colors; any
                // other maker keeps its own styling.
                if (dialogMaker instanceof DefaultUpgradeDialogMaker) {
                    ((DefaultUpgradeDialogMaker) dialogMaker).setCustomStyle(mUnityUpdateResponse.getPopup_background(), UpdateDataUtils.parseColor(mUnityUpdateResponse.getPopup_version_color()),
                            UpdateDataUtils.parseColor(mUnityUpdateResponse.getPopup_control_color()), UpdateDataUtils.parseColor(mUnityUpdateResponse.getPopup_control_text_color()),
                            UpdateDataUtils.parseColor(mUnityUpdateResponse.getPopup_progress_bar_color()));
                }

                // A parent is passed, so inflate attaches the layout and returns that parent. The
                // cast therefore relies on contentParent being a FrameLayout.
                FrameLayout layout = (FrameLayout) LayoutInflater.from(activity)
                        .inflate(dialogMaker.getContentViewId(), activity.contentParent);

                dialogMaker.bindContentView(layout);

                TextView versionTiTleView = dialogMaker.getVersionTiTleView();
                if (versionTiTleView != null)
                    versionTiTleView.setText(activity.getString(R.string.update2345_update_title_text, mUnityUpdateResponse.getUser_version()));

                View downloadFinish = dialogMaker.getDownloadFinishView();
                if (downloadFinish != null) {
                    // The download-finished marker is shown only when the APK is already available
                    // locally.
                    if (mUnityUpdateResponse.isTagApkReady()) {
                        downloadFinish.setVisibility(View.VISIBLE);
                    } else {
                        downloadFinish.setVisibility(View.GONE);
                    }
                }

                TextView tvContent = dialogMaker.getContentView();
                if (tvContent != null) {
                    tvContent.setText(mUnityUpdateResponse.getUpdatelog());
                    // The movement method lets a long update log scroll inside the TextView.
                    tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
                }

                mConfirmBtn = dialogMaker.getConfirmView();
                if (mConfirmBtn != null) {
                    mConfirmBtn.setOnClickListener(activity);
                    // With a local APK, the confirm label becomes the maker's free-flow text, or
                    // the zero-traffic string if that text is empty. Otherwise the layout's own
                    // label stays.
                    if (mUnityUpdateResponse.isTagApkReady()) {
                        if (!TextUtils.isEmpty(dialogMaker.getFreeFlowConfirmContent())) {
                            mConfirmBtn.setText(dialogMaker.getFreeFlowConfirmContent());
                        } else {
                            // 0流量升级
                            mConfirmBtn.setText(R.string.update2345_zero_traffic_upgrade);
                        }
                    }
                }

                mCancelBtn = dialogMaker.getCancelView();
                if (mCancelBtn != null) {
                    mCancelBtn.setOnClickListener(activity);
                    // Forced updates offer no cancel button.
                    if (disableBackKey) {
                        mCancelBtn.setVisibility(View.GONE);
                    }
                }

                View ignoreVersionView = dialogMaker.getIgnoreVersionView();
                // The ignore control is handled only if the layout shows it initially. It is
                // hidden for forced updates or when can_ignore equals 1, and wired up otherwise.
                if (ignoreVersionView != null && ignoreVersionView.getVisibility() == View.VISIBLE) {
                    if (disableBackKey || mUnityUpdateResponse.getCan_ignore() == 1) {
                        ignoreVersionView.setVisibility(View.GONE);
                    } else {
                        ignoreVersionView.setVisibility(View.VISIBLE);
                        ignoreVersionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Action code 3 marks ignore in the statistics; this class uses 1
                                // for confirm and 2 for cancel.
                                StaticsEngine.reportDialogClick(disableBackKey, mUnityUpdateResponse, 3);
                                // With the click-callback switch on, the host decides what
                                // ignoring means. Otherwise the user version is stored as ignored,
                                // unless it is empty or the check was manual.
                                if (isOpenDialogClickCallBackSwitch()) {
                                    UpgradeResponse upgradeResponse = new UpgradeResponse(disableBackKey, mUnityUpdateResponse.getPackname(),
                                            mUnityUpdateResponse.getUpdatelog(), mUnityUpdateResponse.getVersion(),
                                            mUnityUpdateResponse.getUser_version(), mUnityUpdateResponse.getDownurl(),
                                            mUnityUpdateResponse.getFilesize(), mUnityUpdateResponse.getNew_channel());
                                    DialogClickCallBackHelper.clickIgnoreThisVersion(upgradeResponse);
                                } else {
                                    if (!TextUtils.isEmpty(mUnityUpdateResponse.getUser_version()) && !mUnityUpdateResponse.isFromManualCheck()) {
                                        IgnoredVersionStore.put(mUnityUpdateResponse.getUser_version(), true);
                                    }
                                }

                                // Both branches then report a non-confirmed dismiss, end the
                                // upgrade and close the activity.
                                CallBackHelper.onUpdateDialogDismiss(false, mUnityUpdateResponse.isTagApkReady());
                                CallBackHelper.onFinishUpgrade();
                                activity.finish();
                                LogUtils.d(TAG, "ignore be choosed");
                            }
                        });
                    }
                }

                // Silent path: if the network update method satisfies the strategy and the check
                // was automatic, a confirm tap is simulated and no dialog-show statistic is sent.
                // onClick does not finish a forced update, so that case is closed here.
                satisfactionStrategy = DownloadEngine.shouldInstallOnNetwork(mUnityUpdateResponse.getNetworkUpdateMethod());
                // 是否满足静默下载策略
                if (satisfactionStrategy && !mUnityUpdateResponse.isFromManualCheck()) {
                    //模拟点击事件
                    onClick(activity, dialogMaker.getConfirmView());
                    if (disableBackKey) {
                        activity.finish();
                    }
                    return;
                }
                // Reached only when the dialog actually stays on screen.
                StaticsEngine.reportDialogShow(disableBackKey, mUnityUpdateResponse);
                return;
            }
        }
        // Reached when the config, the dialog maker or the response is null.
        CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        activity.finish();
    }

    @Override
    public void onDestory(DialogAppInstallForUpdateActivity activity) {
        if (mUpgradeDialogMaker != null) {
            mUpgradeDialogMaker.destory();
            LogUtils.d(TAG, "unbind parent");
        }
    }

    @Override
    public void onClick(final DialogAppInstallForUpdateActivity activity, View view) {
        int viewId = view.getId();

        // Ids are compared instead of view references, so any view with a matching id is routed
        // the same way.
        if (mCancelBtn != null && viewId == mCancelBtn.getId()) {
            // Cancel runs the shared cancel reporting, then always closes the activity.
            cancelUpGrade();
            activity.finish();
        } else if (mConfirmBtn != null && viewId == mConfirmBtn.getId()) {
            if (mUnityUpdateResponse != null) {
                StaticsEngine.reportDialogClick(disableBackKey, mUnityUpdateResponse, 1);
                // Forced updates send no dismiss callback and, below, stay open after confirm.
                if (!disableBackKey) {
                    CallBackHelper.onUpdateDialogDismiss(true, mUnityUpdateResponse.isTagApkReady());
                }
                boolean isPopWindowCallBack = isOpenDialogClickCallBackSwitch();
                if (isPopWindowCallBack) {
                    UpgradeResponse upgradeResponse = new UpgradeResponse(disableBackKey, mUnityUpdateResponse.getPackname(),
                            mUnityUpdateResponse.getUpdatelog(), mUnityUpdateResponse.getVersion(),
                            mUnityUpdateResponse.getUser_version(), mUnityUpdateResponse.getDownurl(),
                            mUnityUpdateResponse.getFilesize(), mUnityUpdateResponse.getNew_channel());
                    DialogClickCallBackHelper.clickConfirmUpdate(upgradeResponse);
                } else {
                    // A real tap, where the strategy is not met, marks the response as a manual
                    // check before downloading. The simulated tap from onCreate leaves the flag as
                    // it was.
                    if (!satisfactionStrategy) {
                        mUnityUpdateResponse.setFromManualCheck(true);
                    }
                    DownloadEngine downloadEngine = new DownloadEngine();
                    downloadEngine.checkAndUpgrade(activity, mUnityUpdateResponse);
                }
                if (!disableBackKey) {
                    activity.finish();
                }
            } else {
                // With no response there is nothing to download, so the upgrade simply ends.
                CallBackHelper.onFinishUpgrade();
                activity.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the same reporting as the cancel button but does not finish the activity itself.
        cancelUpGrade();
    }

    @Override
    public void dismiss() {

    }

    private void cancelUpGrade() {
        // With a null response, statistics and dismiss are skipped, but onFinishUpgrade still
        // fires.
        if (mUnityUpdateResponse != null) {
            StaticsEngine.reportDialogClick(disableBackKey, mUnityUpdateResponse, 2);
            //回调点击取消
            if (isOpenDialogClickCallBackSwitch()) {
                DialogClickCallBackHelper.clickDialogClose();
            } else {
                // With the callback switch off, UpdateDialogSwitch is told about the close only
                // for automatic checks.
                if (!mUnityUpdateResponse.isFromManualCheck()) {
                    UpdateDialogSwitch.onDialogClosed();
                }
            }
            CallBackHelper.onUpdateDialogDismiss(false, mUnityUpdateResponse.isTagApkReady());
        }
        CallBackHelper.onFinishUpgrade();
    }

    /**
     * 是否开启点击行为弹窗回调的开关值
     *
     * @return 是否true，回调方式给到开发者处理，false则调用api后处理
     */
    private boolean isOpenDialogClickCallBackSwitch() {
        // Example: is_download_return 1 with no local APK gives true. The same value with a ready
        // APK gives false.
        boolean isPopWindowCallBack = mUnityUpdateResponse.getIs_download_return() == 1;
        //如果要更新的APK包本地存在，仍旧调用api处理
        if (mUnityUpdateResponse.isTagApkReady()) {
            isPopWindowCallBack = false;
        }
        return isPopWindowCallBack;
    }
}
