package upgradesupport;

import android.graphics.Color;
import android.text.TextUtils;

public final class UpdateDataUtils {
    /**
     * The colour of "#RRGGBB"-style text, 0 (keep the default) when empty or unreadable.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
