/*
 * Static forwarders to StatusBarHelper. The (Activity, boolean) methods make the status bar
 * transparent over the content, with dark icons when the flag is true. The (View) methods add the
 * status-bar height to a view's top padding.
 */
package util;

import android.app.Activity;
import android.view.View;

/** Status-bar style and title padding; the work is done by StatusBarHelper. */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static void setLightMode(Activity activity, boolean light) {
        // Here light set to true gives dark icons, the same as darkFont in setStatusBar.
        StatusBarHelper.apply(activity, light);
    }

    public static void setStatusBar(Activity activity, boolean darkFont) {
        StatusBarHelper.apply(activity, darkFont);
    }

    public static void adjustTitleBar(View view) {
        StatusBarHelper.padTop(view);
    }

    public static void bindStatusBar(View view) {
        StatusBarHelper.padTop(view);
    }

    public static void setTopPadding(View view) {
        StatusBarHelper.padTop(view);
    }
}
