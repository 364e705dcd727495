package arutil;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The one tip dialog of the AR measuring screen: a message with a confirm button, shown over the activity.
 */
public final class TipDialog {
    public static AlertDialog dialog;

    private TipDialog() {
    }

    public static final class TipParams {
        public final int buttonText;
        public final int title;
        public final int message;

        public TipParams(int buttonText, int title, int message) {
            this.buttonText = buttonText;
            this.title = title;
            this.message = message;
        }
    }

    public static final class TipAction {
        public final Runnable action;

        public TipAction(Runnable action) {
            this.action = action;
        }
    }

    /**
     * Replaces a dialog still showing. The confirm action runs after the dialog closes; the cancel action, when
     * given, runs if the dialog is dismissed by back.
     */
    public static void show(Activity activity, TipParams params, TipAction confirm, TipAction cancel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setMessage(params.message)
            .setPositiveButton(params.buttonText, (d, which) -> {
                if (confirm != null && confirm.action != null) {
                    confirm.action.run();
                }
            });
        if (cancel != null && cancel.action != null) {
            builder.setOnCancelListener(d -> cancel.action.run());
        } else {
            builder.setCancelable(false);
        }
        dialog = builder.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
