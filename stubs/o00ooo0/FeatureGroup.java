// Stand-in for the galdetix permission SDK (in-house, not served): builds the privacy text with its legal links
// as tappable spans that report to the dialog's OnPrivacyCallback.
package o00ooo0;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

import o00ooo00.PrivacyUiStyle;

public final class FeatureGroup {
    private static final int LINK_COLOR = 0xFF3097FD;

    public static SpannableStringBuilder buildContentSpan(Context context, int resId, PrivacyUiStyle style, OnPrivacyCallback listener) {
        String text = style != null && !TextUtils.isEmpty(style.text) ? style.text : context.getString(resId);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (style == null) {
            return builder;
        }
        int color = style.accentColor != 0 ? style.accentColor : LINK_COLOR;
        link(builder, style.privacyPolicyText, color, listener, 0);
        link(builder, style.userAgreementText, color, listener, 1);
        link(builder, style.teenagerText, color, listener, 2);
        link(builder, style.privacySummaryText, color, listener, 3);
        return builder;
    }

    public static SpannableStringBuilder buildPrivacyContent(Context context, int resId, PrivacyUiStyle style, OnPrivacyCallback listener) {
        return buildContentSpan(context, resId, style, listener);
    }

    /** Every occurrence of the link text becomes tappable. */
    private static void link(SpannableStringBuilder builder, String linkText, int color, OnPrivacyCallback listener, int which) {
        if (TextUtils.isEmpty(linkText)) {
            return;
        }
        String text = builder.toString();
        for (int at = text.indexOf(linkText); at >= 0; at = text.indexOf(linkText, at + linkText.length())) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener == null) {
                        return;
                    }
                    switch (which) {
                        case 0: listener.onPrivacyPolicyClick(); break;
                        case 1: listener.onUserProtocolClick(); break;
                        case 2: listener.onTeenagerProtocolClick(); break;
                        default: listener.onPrivacySummaryClick(); break;
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, at, at + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
