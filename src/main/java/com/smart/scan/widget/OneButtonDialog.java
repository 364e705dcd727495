/*
 * The setters only store values, and nothing is inflated until show(). show() builds a new Dialog
 * from dialog_one_button on every call and keeps it so that dismiss() can close it. Several
 * setters are aliases that forward to one another, so any of them fills the same field. The
 * @StringRes overloads resolve their text through the activity when called, not when the dialog is
 * shown.
 */
package com.smart.scan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.smart.scan.R;

/**
 * Dialog with an optional title, a message and one button, set up through a chain of calls ending
 * in show(). The button runs its listener, then closes the dialog.
 */
public class OneButtonDialog {

    /** Button listener; gets the dialog. */
    public interface OnClickListener {
        void onClick(OneButtonDialog dialog);
    }

    /**
     * Supplies the string resources and is the dialog's context; show() does nothing when it is
     * null, finishing or destroyed.
     */
    private final Activity activity;
    private CharSequence title;
    private CharSequence message;
    private CharSequence buttonText;
    /**
     * Defaults to true, so the back key and a touch outside close the dialog unless
     * cancelable(false) is set.
     */
    private boolean cancelable = true;
    private OnClickListener listener;
    /**
     * Null until show() builds it; each further show() replaces it with a new dialog.
     */
    private Dialog dialog;

    private OneButtonDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * create and with do the same thing; both return a fresh builder.
     */
    public static OneButtonDialog create(Activity activity) {
        return new OneButtonDialog(activity);
    }

    public static OneButtonDialog with(Activity activity) {
        return new OneButtonDialog(activity);
    }

    public OneButtonDialog title(CharSequence title) {
        this.title = title;
        return this;
    }

    public OneButtonDialog title(@StringRes int title) {
        return title(activity.getString(title));
    }

    public OneButtonDialog message(CharSequence message) {
        this.message = message;
        return this;
    }

    public OneButtonDialog message(@StringRes int message) {
        return message(activity.getString(message));
    }

    public OneButtonDialog setMessage(@StringRes int message) {
        return message(message);
    }

    public OneButtonDialog cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public OneButtonDialog setCancelable(boolean cancelable) {
        return cancelable(cancelable);
    }

    public OneButtonDialog buttonText(CharSequence text) {
        this.buttonText = text;
        return this;
    }

    public OneButtonDialog buttonText(@StringRes int text) {
        return buttonText(activity.getString(text));
    }

    public OneButtonDialog positiveButton(@StringRes int text) {
        return buttonText(text);
    }

    public OneButtonDialog setButtonText(@StringRes int text) {
        return buttonText(text);
    }

    public OneButtonDialog onConfirm(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public OneButtonDialog setButtonListener(OnClickListener listener) {
        return onConfirm(listener);
    }

    public OneButtonDialog show() {
        // A dialog window needs a live activity, so in this case show() quietly skips displaying
        // and still returns this for chaining.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_one_button);
        // The transparent window background lets the layout's own background and corners show
        // through.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        TextView titleView = dialog.findViewById(R.id.tv_dialog_title);
        TextView messageView = dialog.findViewById(R.id.tv_dialog_message);
        TextView buttonView = dialog.findViewById(R.id.tv_dialog_button);
        titleView.setText(title);
        // A null or empty title hides the title row, so a message-only dialog has no blank gap at
        // the top.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        // Without buttonText, the button keeps the text given in the layout.
        if (buttonText != null) {
            buttonView.setText(buttonText);
        }
        // The listener runs before dismiss, and dismiss runs even when no listener is set.
        buttonView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
            dismiss();
        });
        dialog.show();
        return this;
    }

    public void dismiss() {
        // Does nothing before show() or once the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
