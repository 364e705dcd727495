/*
 * Shows a view by setting it VISIBLE, and does nothing when the view is null.
 */
package app.util;

import android.view.View;

/** Small view helpers. */
public class ViewUtils {

    public static void setVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
