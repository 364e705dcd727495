/*
 * Builds a route link by appending URL-encoded query parameters to a route path.
 */
package launcher;

import android.net.Uri;

import java.util.Map;

/**
 * 把路由路径和参数拼成路由链接，如 /ar/activity/camera?key_type=xx；值为 null 的参数不拼入。
 */
public final class RouteUrlBuilder {
    private RouteUrlBuilder() {
    }

    public static String build(String path, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(path).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries are appended in the map's iteration order, and any entry with a null key
                // or a null value is skipped. For example, path /x with {a=1, b=null} gives
                // /x?a=1.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }
}
