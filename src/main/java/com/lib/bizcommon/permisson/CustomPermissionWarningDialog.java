/*
 * Fills the dialog from a WarningInfo that must be passed to setWarningInfo before initView runs.
 * initView binds the two buttons before anything else, so getPositiveView and getNegativeView
 * return them even when no info was set. It then copies the background, title and content from the
 * info into the layout.
 */
package com.lib.bizcommon.permisson;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.scan.R;

import o00ooOoo.BaseDialog;
import uiconfig.WarningInfo;

/**
 * The app's retention dialog after a permission was refused: the permission's picture as background, its
 * title and why it is needed; the buttons go to the confirm listener.
 */
public class CustomPermissionWarningDialog extends BaseDialog {
    public WarningInfo warningInfo;
    public TextView positiveButton;
    public TextView negativeButton;

    public void setWarningInfo(WarningInfo warningInfo) {
        this.warningInfo = warningInfo;
    }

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
        return R.layout.dialog_custom_permission_warning;
    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        positiveButton = view.findViewById(R.id.tv_positive);
        negativeButton = view.findViewById(R.id.tv_negative);
        // Without info the layout keeps its own texts and background; only the button fields are
        // set.
        if (warningInfo == null) {
            return;
        }
        // A null background keeps the one the layout defines.
        if (warningInfo.background != null) {
            view.findViewById(R.id.iv_warning_bg).setBackground(warningInfo.background);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(warningInfo.title);
        TextView content = view.findViewById(R.id.tv_content);
        content.setText(warningInfo.content);
        // Null or empty content hides the text view entirely (GONE), so it takes no space under
        // the title.
        content.setVisibility(TextUtils.isEmpty(warningInfo.content) ? View.GONE : View.VISIBLE);
    }
}
