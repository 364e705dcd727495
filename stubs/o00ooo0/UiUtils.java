// Stand-in for the galdetix permission SDK (in-house, not served): drawing helpers of the SDK dialogs.
package o00ooo0;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class UiUtils {
    public static void setBackgroundRes(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /** A rounded button background; outlined adds a thin grey border (the secondary button). */
    public static Drawable createBackground(Context context, int color, float radiusDp, boolean outlined) {
        if (context == null) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(context, radiusDp));
        if (outlined) {
            drawable.setStroke(dp(context, 1.0f), Color.parseColor("#FFDDDDDD"));
        }
        return drawable;
    }

    public static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
