/*
 * Collects a title, message, button labels and listeners through chained setters, and only builds
 * a real Dialog from them when show() is called. Setters that change text or cancelability after
 * show() do not touch the visible dialog. Both buttons go through click(), which runs the matching
 * listener and then dismisses. Each show() call builds a new Dialog and replaces the held one, so
 * dismiss() and isShowing() only ever see the latest.
 */
package com.lib.bizcommon.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.smart.scan.R;

/**
 * Dialog with a title, a message and two buttons, set up through a chain of calls ending in
 * show(). The left button is the negative / cancel one, the right button the positive / confirm
 * one; either closes the dialog after its listener has run.
 */
public class TwoButtonDialog {

    /** Button listener; gets the dialog. */
    public interface OnClickListener {
        /**
         * The listener gets the wrapper rather than the Dialog, so it can call isShowing() or
         * dismiss(); the dialog is dismissed after it returns in any case.
         */
        void onClick(TwoButtonDialog dialog);
    }

    private final Activity activity;
    private CharSequence title;
    private CharSequence message;
    private CharSequence leftText;
    private CharSequence rightText;
    /**
     * Passed to Dialog.setCancelable in show(), so by default the back key can close the dialog
     * without either listener running.
     */
    private boolean cancelable = true;
    private boolean contentCenter;
    private OnClickListener leftListener;
    private OnClickListener rightListener;
    /**
     * Null until show() gets past its activity check; dismiss() and isShowing() treat null as not
     * shown.
     */
    private Dialog dialog;

    private TwoButtonDialog(Activity activity) {
        this.activity = activity;
    }

    public static TwoButtonDialog create(Activity activity) {
        return new TwoButtonDialog(activity);
    }

    /**
     * Same as create(activity) followed by setCancelable(cancelable).
     */
    public static TwoButtonDialog newInstance(Activity activity, boolean cancelable) {
        return new TwoButtonDialog(activity).setCancelable(cancelable);
    }

    public TwoButtonDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Resource overloads resolve the string at once through the activity, so the activity must be
     * non-null here even though show() tolerates a null one.
     */
    public TwoButtonDialog setTitle(@StringRes int title) {
        return setTitle(activity.getString(title));
    }

    public TwoButtonDialog setTitleText(CharSequence title) {
        return setTitle(title);
    }

    public TwoButtonDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public TwoButtonDialog setMessage(@StringRes int message) {
        return setMessage(activity.getString(message));
    }

    public TwoButtonDialog setContentText(CharSequence message) {
        return setMessage(message);
    }

    /** Centres the message text (it is left-aligned otherwise). */
    public TwoButtonDialog setContentCenter(boolean center) {
        this.contentCenter = center;
        return this;
    }

    public TwoButtonDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TwoButtonDialog setLeftText(CharSequence text) {
        this.leftText = text;
        return this;
    }

    public TwoButtonDialog setNegativeText(@StringRes int text) {
        return setLeftText(activity.getString(text));
    }

    public TwoButtonDialog setCancelText(CharSequence text) {
        return setLeftText(text);
    }

    public TwoButtonDialog setRightText(CharSequence text) {
        this.rightText = text;
        return this;
    }

    public TwoButtonDialog setPositiveText(@StringRes int text) {
        return setRightText(activity.getString(text));
    }

    public TwoButtonDialog setConfirmText(CharSequence text) {
        return setRightText(text);
    }

    public TwoButtonDialog setLeftClickListener(OnClickListener listener) {
        this.leftListener = listener;
        return this;
    }

    public TwoButtonDialog setNegativeListener(OnClickListener listener) {
        return setLeftClickListener(listener);
    }

    public TwoButtonDialog setOnCancelListener(OnClickListener listener) {
        return setLeftClickListener(listener);
    }

    public TwoButtonDialog setRightClickListener(OnClickListener listener) {
        this.rightListener = listener;
        return this;
    }

    public TwoButtonDialog setPositiveListener(OnClickListener listener) {
        return setRightClickListener(listener);
    }

    public TwoButtonDialog setOnConfirmListener(OnClickListener listener) {
        return setRightClickListener(listener);
    }

    public TwoButtonDialog show() {
        // A window cannot be added for a finishing or destroyed activity, so nothing is built;
        // dialog stays null and isShowing() returns false.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_two_button);
        if (dialog.getWindow() != null) {
            // Clearing the window background leaves only the layout's own background visible
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        TextView titleView = dialog.findViewById(R.id.tv_dialog_title);
        TextView messageView = dialog.findViewById(R.id.tv_dialog_message);
        TextView leftView = dialog.findViewById(R.id.tv_dialog_left);
        TextView rightView = dialog.findViewById(R.id.tv_dialog_right);
        titleView.setText(title);
        // The title is hidden when it is null or empty, but the message view is always shown, even
        // when empty.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setGravity(contentCenter ? Gravity.CENTER : Gravity.START);
        // Labels left null keep whatever text the layout gives the buttons.
        if (leftText != null) {
            leftView.setText(leftText);
        }
        if (rightText != null) {
            rightView.setText(rightText);
        }
        // The lambdas read leftListener and rightListener when the button is clicked, so a
        // listener set after show() still takes effect.
        leftView.setOnClickListener(v -> click(leftListener));
        rightView.setOnClickListener(v -> click(rightListener));
        dialog.show();
        return this;
    }

    /**
     * The listener runs while the dialog is still showing; dismiss() then runs even if the
     * listener is null.
     */
    private void click(OnClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        }
        dismiss();
    }

    /**
     * Safe to call before show() or more than once, because of the null and isShowing checks.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
