// Stand-in for the galdetix permission SDK (in-house, not served): outcome and link taps of the privacy dialogs.
package com.galdetix.permissionsdk.listener;

public interface OnPrivacyCallback {
    void onPrivacyAndProtocolAgreed();

    void onTeenagerProtocolClick();

    void onUserProtocolClick();

    void onPrivacyPolicyClick();

    void onPrivacySummaryClick();

    void onAgreeClick();

    void onDisagreeClick();

    void onError();
}
