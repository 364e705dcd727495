/*
 * Hosts every upgrade prompt and picks one from the "type" extra. For the downloading, non-Wi-Fi
 * and install types it inflates one shared prompt layout and handles the buttons itself; for any
 * other value it hands creation, clicks, back and destroy to an UpdateDialogImpl. While the
 * progress prompt is open, it sets DownloadEngine's static downloadingListener so the download can
 * move the bar and close the screen, and clears it on destroy. onPause and onResume record whether
 * the screen is in the background.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.dialog.UpdateDialogImpl;
import com.jaltetor.upgradecore.interfacz.IDownloadingListener;
import com.jaltetor.upgradecore.interfacz.IUpdateDialog;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;

import installer.InstallLauncher;
import updatestore.UpdateInitializer;

/**
 * Hosts the upgrade SDK's prompts. Extra "type": the update dialog (UpdateDialogImpl) by default,
 * TYPE_DOWNLOADING the download progress, TYPE_NON_WIFI the mobile-network question,
 * TYPE_INSTALL the install prompt for a package that is ready.
 */
public class DialogAppInstallForUpdateActivity extends Activity implements View.OnClickListener {
    /**
     * Any other "type" value, including the absent default 0, opens the update dialog instead.
     */
    public static final int TYPE_DOWNLOADING = 2;
    public static final int TYPE_NON_WIFI = 3;
    public static final int TYPE_INSTALL = 5;

    public FrameLayout contentParent;
    private IUpdateDialog updateDialog;
    private UnityUpdateResponse response;
    private int type;
    private boolean disableBackKey;
    /**
     * True from onPause until the next onResume; read through isBackgrounded.
     */
    private boolean backgrounded;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentParent = new FrameLayout(this);
        setContentView(contentParent);
        type = getIntent().getIntExtra("type", 0);
        disableBackKey = getIntent().getBooleanExtra("disableBackKey", false);
        response = (UnityUpdateResponse) getIntent().getSerializableExtra("unityUpdateResponse");
        if (type == TYPE_DOWNLOADING || type == TYPE_NON_WIFI || type == TYPE_INSTALL) {
            getLayoutInflater().inflate(R.layout.update2345_prompt, contentParent);
            TextView message = findViewById(R.id.update2345_prompt_message);
            progressBar = findViewById(R.id.update2345_prompt_progress);
            View confirm = findViewById(R.id.update2345_prompt_confirm);
            View cancel = findViewById(R.id.update2345_prompt_cancel);
            confirm.setOnClickListener(this);
            cancel.setOnClickListener(this);
            if (type == TYPE_DOWNLOADING) {
                message.setText(R.string.update2345_downloading);
                confirm.setVisibility(View.GONE);
                // With back disabled, this prompt has no visible button and ignores back, so only
                // DownloadEngine can close it, through closeDownloadingDialog.
                cancel.setVisibility(disableBackKey ? View.GONE : View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // This is a static field, so registering replaces any earlier listener, and
                // onDestroy must clear it to stop it holding this finished activity.
                DownloadEngine.downloadingListener = downloadingListener;
            } else {
                message.setText(type == TYPE_NON_WIFI ? R.string.update2345_non_wifi_message : R.string.update2345_install_message);
            }
        } else {
            updateDialog = new UpdateDialogImpl();
            updateDialog.onCreate(this);
        }
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    @Override
    protected void onResume() {
        super.onResume();
        backgrounded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        backgrounded = true;
    }

    @Override
    public void onClick(View v) {
        // Clicks on the update dialog go to it alone, and this method neither ends the run nor
        // finishes the activity.
        if (updateDialog != null) {
            updateDialog.onClick(this, v);
            return;
        }
        // Without a response, confirm acts like cancel and ends the upgrade run.
        if (v.getId() == R.id.update2345_prompt_confirm && response != null) {
            if (type == TYPE_NON_WIFI) {
                // Passes the application context rather than this activity, which finishes right
                // after.
                new DownloadEngine().startDownloadTask(getApplicationContext(), response, 4);
            } else if (type == TYPE_INSTALL) {
                InstallLauncher.launch(getApplicationContext(), UpdateInitializer.getApkFile(response), response);
                CallBackHelper.onFinishUpgrade();
            }
        } else {
            CallBackHelper.onFinishUpgrade();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (disableBackKey) {
            return;
        }
        if (updateDialog != null) {
            updateDialog.onBackPressed();
        } else if (type == TYPE_NON_WIFI || type == TYPE_INSTALL) {
            CallBackHelper.onFinishUpgrade();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (updateDialog != null) {
            updateDialog.onDestory(this);
        }
        // Clears the listener only if it is still this one, so a listener that a newer progress
        // screen registered in the meantime survives.
        if (DownloadEngine.downloadingListener == downloadingListener) {
            DownloadEngine.downloadingListener = null;
        }
        super.onDestroy();
    }

    private final IDownloadingListener downloadingListener = new IDownloadingListener() {
        @Override
        public void closeDownloadingDialog() {
            finish();
        }

        @Override
        public void setProgress(int percent) {
            // progressBar stays null while the update dialog is shown, so progress is ignored
            // then.
            if (progressBar != null) {
                progressBar.setProgress(percent);
            }
        }
    };
}
