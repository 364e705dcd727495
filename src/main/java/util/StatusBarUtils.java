/*
 * Static forwarders to StatusBarHelper. Every (Activity, boolean) method calls apply, so a true
 * flag gives a transparent status bar with dark icons. The (View) methods move a title view below
 * the status bar, by top padding everywhere except applyTopMargin, which uses the top margin.
 */
package util;

import android.app.Activity;
import android.view.View;

/** Status-bar style and title offsets; the work is done by StatusBarHelper. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBarStyle(Activity activity, boolean darkFont) {
        StatusBarHelper.apply(activity, darkFont);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        StatusBarHelper.apply(activity, light);
    }

    public static void topMargin(Activity activity, boolean darkFont) {
        // Applies the status-bar style only; it changes no margin.
        StatusBarHelper.apply(activity, darkFont);
    }

    public static void applyStatusBar(Activity activity, boolean darkFont) {
        StatusBarHelper.apply(activity, darkFont);
    }

    public static void setStatusBarMode(Activity activity, boolean darkFont) {
        StatusBarHelper.apply(activity, darkFont);
    }

    public static void fitTitleView(View view) {
        StatusBarHelper.padTop(view);
    }

    public static void setupTitleBar(View view) {
        StatusBarHelper.padTop(view);
    }

    public static void applyTopMargin(View view) {
        // Only views whose layout params are MarginLayoutParams change; any other view is left as
        // it is.
        StatusBarHelper.marginTop(view);
    }

    public static void fitStatusBar(View view) {
        StatusBarHelper.padTop(view);
    }

    public static void fitTitleBar(View view) {
        StatusBarHelper.padTop(view);
    }
}
