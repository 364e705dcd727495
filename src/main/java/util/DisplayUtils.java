package util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Screen size and dp to pixel conversions from the display metrics. */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    /** Pixels for dp, rounded to the nearest whole pixel. */
    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPxInt(int dp) {
        return dp2px((float) dp);
    }

    public static int dp(int dp) {
        return dp2px((float) dp);
    }

    /**
     * True when the activity's content is laid out under the status bar (translucent status bar or
     * a layout-fullscreen window), so a page must pad its top with a status-bar-high placeholder.
     */
    @SuppressWarnings("deprecation")
    public static boolean needStatusBarPlaceholder(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        Window window = activity.getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        }
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }
}
