package app.gps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.smart.scan.R;

/**
 * Inflates the offline-map views. The AMap SDK names its layouts by the ids of its own resource
 * package, which is not here: its offline-city row (0x7f030002) is the app's
 * R.layout.amap_offline_city_item; any other id is an id of the app.
 */
public final class ViewUtil {
    public static final int SDK_OFFLINE_CITY_ROW = 0x7f030002;

    private ViewUtil() {
    }

    public static View inflate(Context context, int layoutId) {
        int layout = layoutId == SDK_OFFLINE_CITY_ROW ? R.layout.amap_offline_city_item : layoutId;
        return LayoutInflater.from(context).inflate(layout, null);
    }
}
