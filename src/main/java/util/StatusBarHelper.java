package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Transparent status bar with dark or light icons, and views moved below it. The (Activity,
 * boolean) methods make the status bar transparent, lay the content under it, and give it dark
 * icons when the flag says so; the (View) methods pad a title view by the status-bar height.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void setDarkMode(Activity activity, boolean darkMode) {
        apply(activity, !darkMode);
    }

    public static void setStatusBarDarkFont(Activity activity, boolean darkFont) {
        apply(activity, darkFont);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        apply(activity, light);
    }

    public static void applyStatusBarStyle(Activity activity, boolean darkFont) {
        apply(activity, darkFont);
    }

    public static void setLightMode(Activity activity, boolean light) {
        apply(activity, light);
    }

    public static void setDarkFont(Activity activity, boolean darkFont) {
        apply(activity, darkFont);
    }

    public static void adjustTitleBar(View view) {
        padTop(view);
    }

    public static void addStatusBarPadding(View view) {
        padTop(view);
    }

    public static void fitStatusBar(View view) {
        padTop(view);
    }

    /** Transparent status bar over the content; dark icons when darkIcons is true. */
    static void apply(Activity activity, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Adds the status-bar height to the view's top padding (and to a fixed height). */
    static void padTop(View view) {
        if (view == null) {
            return;
        }
        int height = statusBarHeight(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Adds the status-bar height to the view's top margin. */
    static void marginTop(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin += statusBarHeight(view.getContext());
        view.setLayoutParams(lp);
    }
}
