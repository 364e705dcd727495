/*
 * Shows the prompt layout with a download-error message after a manual download failed. The
 * confirm button restarts the download of the UnityUpdateResponse from the "unityUpdateResponse"
 * extra with source 1. Cancel, back, or a missing response end the upgrade run through
 * CallBackHelper.onFinishUpgrade.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;

/**
 * A manual download failed: offers to try again (download source 1) or give up.
 */
public class ErrorPageActivity extends Activity implements View.OnClickListener {
    private UnityUpdateResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update2345_prompt);
        response = (UnityUpdateResponse) getIntent().getSerializableExtra("unityUpdateResponse");
        ((TextView) findViewById(R.id.update2345_prompt_message)).setText(R.string.update2345_network_download_error);
        findViewById(R.id.update2345_prompt_confirm).setOnClickListener(this);
        findViewById(R.id.update2345_prompt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A missing extra makes confirm act like cancel, so the host still hears that the run
        // finished.
        if (v.getId() == R.id.update2345_prompt_confirm && response != null) {
            new DownloadEngine().startDownloadTask(getApplicationContext(), response, 1);
        } else {
            CallBackHelper.onFinishUpgrade();
        }
        // Both branches close the page; a retry goes on in DownloadEngine without it.
        finish();
    }

    @Override
    public void onBackPressed() {
        CallBackHelper.onFinishUpgrade();
        super.onBackPressed();
    }
}
