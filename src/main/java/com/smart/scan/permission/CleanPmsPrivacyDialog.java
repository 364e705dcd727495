/*
 * Rebuilds the permission privacy dialog's content text and bolds one phrase in it. After the
 * superclass hook OooO0oO runs, the code searches the text view's current text for highlightText.
 * It then rebuilds the content with FeatureGroup.buildPrivacyContent, using privacyListener and
 * the inherited OooO0O0, and places a bold span at the offset it found. Both fields are read only
 * inside OooO0oO, so the setters must be called before that hook runs.
 */
package com.smart.scan.permission;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.smart.scan.R;

import o00ooo0.FeatureGroup;

import uiconfig.PrivacyUIConfig;

import org.jetbrains.annotations.NotNull;

public class CleanPmsPrivacyDialog extends PmsPrivacyDialog {
    public String highlightText = null;
    public PrivacyUIConfig privacyListener = null;

    @Override
    public void OooO0oO(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.OooO0oO(view, savedInstanceState);
        if (view == null) {
            return;
        }
        TextView privacyContentTv = view.findViewById(R.id.pms_privacy_content_tv);
        if (privacyContentTv == null) {
            return;
        }
        // Any exception from rebuilding or styling is swallowed, and the view keeps whatever text
        // it already shows.
        try {
            // With no highlight text the superclass text is left untouched; a null or empty
            // current text also stops before any rebuild.
            if (!TextUtils.isEmpty(highlightText)) {
                CharSequence text = privacyContentTv.getText();
                if (text == null) {
                    return;
                }
                String content = text.toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // Only the first occurrence counts. For example, content "Read the Privacy Policy"
                // with highlight "Privacy" gives index 9 and a bold span from 9 to 16 on the
                // rebuilt text.
                int index = content.indexOf(highlightText);
                SpannableStringBuilder spannableStringBuilder = FeatureGroup.buildPrivacyContent(getContext(), R.string.pms_privacy_content, privacyListener, OooO0O0);
                if (index != -1) {
                    // Bold the highlighted part of the content
                    spannableStringBuilder.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            index,
                            index + highlightText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                privacyContentTv.setText(spannableStringBuilder);
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setPrivacyListener(PrivacyUIConfig privacyListener) {
        this.privacyListener = privacyListener;
    }
}
