/*
 * DialogAppInstallForUpdateActivity creates an implementation for its default prompt type and
 * forwards its create, click, back and destroy events to it.
 */
package com.jaltetor.upgradecore.interfacz;

import android.view.View;

import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

/**
 * The update prompt's logic, hosted by DialogAppInstallForUpdateActivity.
 */
public interface IUpdateDialog {
    void onCreate(DialogAppInstallForUpdateActivity activity);

    void onDestory(DialogAppInstallForUpdateActivity activity);

    void onClick(DialogAppInstallForUpdateActivity activity, View view);

    void onBackPressed();

    void dismiss();
}
