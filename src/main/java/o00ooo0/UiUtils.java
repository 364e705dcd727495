package o00ooo0;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Small view helpers of the permission dialogs: dp conversion and rounded button backgrounds. */
public final class UiUtils {

    private static final int STROKE_COLOR = Color.parseColor("#FFDDDDDD");

    private UiUtils() {
    }

    public static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setBackgroundRes(View view, int resId) {
        if (view != null && resId != 0) {
            view.setBackgroundResource(resId);
        }
    }

    /** A rounded rectangle in {@code color} with corners of {@code radiusDp}; {@code stroke} adds a 1dp grey border. */
    public static Drawable createBackground(Context context, int color, float radiusDp, boolean stroke) {
        if (context == null) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(dp(context, radiusDp));
        if (stroke) {
            drawable.setStroke(dp(context, 1.0f), STROKE_COLOR);
        }
        return drawable;
    }
}
