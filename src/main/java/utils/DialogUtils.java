package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/** Shows and dismisses dialogs. */
public class DialogUtils {

    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows the dialog with a transparent window background, so its content view draws its own shape. */
    public static void applyStyle(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        show(dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Shows the dialog unless its activity is finishing or destroyed. */
    public static void showSafely(Dialog dialog) {
        if (dialog == null || !isActivityAlive(dialog.getContext())) {
            return;
        }
        try {
            show(dialog);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Dismisses the dialog; a window already gone is ignored. */
    public static void dismissSafely(Dialog dialog) {
        try {
            dismiss(dialog);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static boolean isActivityAlive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !ActivityUtils.isActivityInvalid((Activity) context);
    }
}
