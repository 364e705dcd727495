// Stand-in for the galdetix permission SDK (in-house, not served): the first-launch privacy dialog (title, text
// with legal links, the permissions the app uses, agree / disagree). OooO0oO is its view binding step (the SDK's
// obfuscated name, overridden by the app); OooO0O0 receives the link taps.
package com.galdetix.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

import o00ooOoo.BaseDialog;
import o00ooo0.FeatureGroup;
import request.PolicyItem;
import uiconfig.PrivacyUIConfig;

public class PmsPrivacyDialog extends BaseDialog {
    protected OnPrivacyCallback OooO0O0;
    public PrivacyConfig privacyConfig;
    public TextView positiveButton;
    public TextView negativeButton;

    public void setPrivacyConfig(PrivacyConfig privacyConfig) {
        this.privacyConfig = privacyConfig;
    }

    @Override
    public void setDialogListener(OnPrivacyCallback dialogListener) {
        super.setDialogListener(dialogListener);
        OooO0O0 = dialogListener;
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
        return R.layout.pms_dialog_privacy;
    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        OooO0oO(view, savedInstanceState);
    }

    public void OooO0oO(@NonNull View view, @Nullable Bundle savedInstanceState) {
        positiveButton = view.findViewById(R.id.pms_positive_btn);
        negativeButton = view.findViewById(R.id.pms_negative_btn);
        TextView title = view.findViewById(R.id.pms_privacy_title_tv);
        TextView content = view.findViewById(R.id.pms_privacy_content_tv);
        LinearLayout items = view.findViewById(R.id.pms_privacy_permission_list);
        PrivacyUIConfig ui = privacyConfig != null ? privacyConfig.privacyUIConfig : null;
        content.setHighlightColor(Color.TRANSPARENT);
        content.setText(FeatureGroup.buildPrivacyContent(getContext(), R.string.pms_privacy_content, ui, OooO0O0));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        if (ui == null) {
            return;
        }
        if (!TextUtils.isEmpty(ui.title)) {
            title.setText(ui.title);
        }
        if (!TextUtils.isEmpty(ui.agreeText)) {
            positiveButton.setText(ui.agreeText);
        }
        if (!TextUtils.isEmpty(ui.disagreeText)) {
            negativeButton.setText(ui.disagreeText);
        }
        content.setPadding(ui.paddingLeft, ui.paddingTop, ui.paddingLeft, 0);
        if (ui.permissionItems != null) {
            for (PolicyItem item : ui.permissionItems) {
                TextView row = new TextView(getContext());
                row.setText(item.name + "\n" + item.description);
                row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
                row.setCompoundDrawablePadding(ui.paddingLeft);
                row.setPadding(ui.paddingLeft, ui.paddingTop, ui.paddingLeft, ui.paddingTop);
                items.addView(row);
            }
        }
        if (ui.showDisclaimer && !TextUtils.isEmpty(ui.supplementText)) {
            TextView supplement = new TextView(getContext());
            supplement.setText(ui.supplementText);
            items.addView(supplement);
        }
    }
}
