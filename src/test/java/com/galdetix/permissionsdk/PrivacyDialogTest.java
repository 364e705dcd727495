/*
 * Drives EPermission.checkAndShowPrivacyDialogIfNeed with a PrivacyConfig built in setUp. That
 * config describes a tab dialog with policy and agreement pages read from assets, a visible
 * negative button and one function switch, plus a warning dialog for refusal. Dialogs appear as
 * fragments of a fresh FragmentActivity under the tags pms_privacy and pms_privacy_warning, and
 * shown() commits pending transactions before looking them up. The callback appends one word per
 * call to events, so tests check which callbacks ran, their order and the consent EPermission
 * stores.
 */
package com.galdetix.permissionsdk;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galdetix.epermission.EPermission;
import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyTabDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyWarningDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import com.smart.scan.permission.CleanPmsPrivacyDialog;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;

import o00ooOo.FunctionInfo;
import uiconfig.PrivacyUIConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's tabbed privacy dialog and its retention warning: buttons, switches and the stored consent. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    /**
     * Built fresh before each test through setup(), so it is resumed and can host dialog
     * fragments.
     */
    private FragmentActivity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Each test starts from this config and may change it, as forceShow and privacyUIConfig are
     * changed below.
     */
    private PrivacyConfig config;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        config = new PrivacyConfig();
        config.privacyUIConfig = new PrivacyUIConfig();
        config.privacyUIConfig.privacyUrl = "file:///android_asset/privacy.html";
        config.privacyUIConfig.agreementUrl = "file:///android_asset/agreement.html";
        // Makes the negative button visible, which the tab test checks.
        config.privacyUIConfig.showNegative = true;
        config.privacyUIConfig.accentColor = 0xFF3097FD;
        // One function item with key recommend, on by default; its switch is read back below under
        // SpacerItem.toKey of this key.
        FunctionInfo function = new FunctionInfo();
        function.key = "recommend";
        function.functionName = "Recommendations";
        function.defaultValue = true;
        // Copied into an ArrayList because List.of gives an immutable list.
        config.privacyUIConfig.functionItems = new ArrayList<>(List.of(function));
        // A separate UI config for the warning dialog; its title and policy text are checked in
        // the disagree test.
        config.privacyWarningUIConfig = new PrivacyUIConfig();
        config.privacyWarningUIConfig.titleText = "Before you go";
        config.privacyWarningUIConfig.privacyPolicyText = "《隐私政策》";
    }

    /**
     * Every callback adds one word to events, so the list shows the exact sequence in which the
     * SDK called them.
     */
    private final OnPrivacyCallback callback = new OnPrivacyCallback() {
        @Override public void onPrivacyAndProtocolAgreed() { events.add("agreed"); }
        @Override public void onTeenagerProtocolClick() { events.add("teenager"); }
        @Override public void onUserProtocolClick() { events.add("user"); }
        @Override public void onPrivacyPolicyClick() { events.add("privacy"); }
        @Override public void onPrivacySummaryClick() { events.add("summary"); }
        @Override public void onAgreeClick() { events.add("agree"); }
        @Override public void onDisagreeClick() { events.add("disagree"); }
        @Override public void onError() { events.add("error"); }
    };

    private <T> T shown(String tag) {
        // Showing a DialogFragment commits a transaction that runs on the main looper, so the
        // looper is idled before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Unchecked cast to the caller's type. A missing tag gives null, and a wrong type throws
        // at the caller's assignment.
        @SuppressWarnings("unchecked") T dialog = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog;
    }

    @Test
    public void tabDialogShowsFunctionSwitchesAndAgreeStoresConsent() {
        EPermission.checkAndShowPrivacyDialogIfNeed(activity, config, callback);
        PmsPrivacyTabDialog dialog = shown("pms_privacy");
        View root = dialog.requireView();
        // Three pages in the pager; the function page is at index 2.
        assertEquals(3, dialog.viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.negativeButton.getVisibility());

        // the function page: the switch starts at its default, and each toggle is kept
        ((ViewPager) root.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        dialog.functionTabView.performClick();
        // Idled after the tab click so anything the click posted runs before the switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        CompoundButton functionSwitch = root.findViewById(R.id.functionSwitch);
        // Checked because the function's defaultValue is true.
        assertTrue(functionSwitch.isChecked());
        functionSwitch.setChecked(false);
        // The read falls back to true, so getting false proves the toggle was written at once,
        // before any agree.
        assertFalse(o00ooo0.HomeCardItem.readSwitch(o00ooo0.SpacerItem.toKey("recommend"), true));

        dialog.positiveButton.performClick();
        // Agreeing calls onAgreeClick first and then onPrivacyAndProtocolAgreed.
        assertEquals(List.of("agree", "agreed"), events);
        assertTrue(EPermission.isPrivacyAgreed(activity));

        // consent given: asked again without forceShow, the dialog does not open
        config.forceShow = false;
        EPermission.checkAndShowPrivacyDialogIfNeed(activity, config, callback);
        // The third event is agreed again, delivered straight to the callback.
        assertEquals("agreed", events.get(2));
    }

    @Test
    public void disagreeOpensWarningWhoseButtonsDecide() {
        EPermission.checkAndShowPrivacyDialogIfNeed(activity, config, callback);
        PmsPrivacyTabDialog dialog = shown("pms_privacy");
        // The tab dialog's negative button adds no event of its own; it only opens the warning.
        dialog.negativeButton.performClick();
        PmsPrivacyWarningDialog warning = shown("pms_privacy_warning");
        assertEquals("Before you go", warning.titleView.getText().toString());
        // The warning body includes the policy text from the warning config.
        assertTrue(warning.contentView.getText().toString().contains("《隐私政策》"));
        warning.negativeButton.performClick();
        // Refusing in the warning reports only disagree, with no agreed, and no consent is stored.
        assertEquals(List.of("disagree"), events);
        assertFalse(EPermission.isPrivacyAgreed(activity));

        EPermission.checkAndShowPrivacyDialogIfNeed(activity, config, callback);
        shown("pms_privacy");
        ((PmsPrivacyTabDialog) shown("pms_privacy")).negativeButton.performClick();
        ((PmsPrivacyWarningDialog) shown("pms_privacy_warning")).positiveButton.performClick();
        // The warning's positive button counts as agreeing: agree and agreed follow the earlier
        // disagree, and consent is stored.
        assertEquals(List.of("disagree", "agree", "agreed"), events);
        assertTrue(EPermission.isPrivacyAgreed(activity));
    }

    @Test
    public void appPrivacyDialogBoldsItsSentenceAndKeepsLinks() {
        PrivacyUIConfig ui = new PrivacyUIConfig();
        ui.privacyPolicyText = "《隐私政策》";
        CleanPmsPrivacyDialog dialog = new CleanPmsPrivacyDialog();
        dialog.setHighlightText("《用户协议》");
        dialog.setPrivacyListener(ui);
        // The app dialog is wired both ways: it takes the ui config as its listener, and the ui
        // points back at it. This is the instance read through requireView below.
        ui.dialog = dialog;
        config.privacyUIConfig = ui;
        dialog.setPrivacyConfig(config);
        EPermission.checkAndShowPrivacyDialogIfNeed(activity, config, callback);
        shown("pms_privacy");

        // The content is a Spanned, so the spans set on the text can be read back.
        Spanned text = (Spanned) ((TextView) dialog.requireView().findViewById(R.id.pms_privacy_content_tv)).getText();
        int at = text.toString().indexOf("《用户协议》");
        // Spans that cover the first character of the highlighted text.
        StyleSpan[] bold = text.getSpans(at, at + 1, StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // The bold span ends right after the highlight, six characters past its start, since
        // 《用户协议》 is six chars long.
        assertEquals(at + "《用户协议》".length(), text.getSpanEnd(bold[0]));
        int link = text.toString().indexOf("《隐私政策》");
        // Clicking the span over the policy text calls onPrivacyPolicyClick and nothing else.
        text.getSpans(link, link + 1, ClickableSpan.class)[0].onClick(null);
        assertEquals(List.of("privacy"), events);
    }
}
