package app.config;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import agconnect.api.RoutePolicy;

/**
 * Shared helpers of the options classes: path normalising, key maps, route policy, closing.
 */
public final class ConfigUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The region code of the config wins; without one, the gateway host tells the region.
     */
    public static RoutePolicy resolveRoutePolicy(String region, String gwUrl) {
        if (region != null) {
            switch (region) {
                case "CN":
                    return RoutePolicy.CHINA;
                case "DE":
                    return RoutePolicy.GERMANY;
                case "RU":
                    return RoutePolicy.RUSSIA;
                case "SG":
                    return RoutePolicy.SINGAPORE;
                default:
                    break;
            }
        }
        if (gwUrl != null) {
            if (gwUrl.contains("connect-drcn")) {
                return RoutePolicy.CHINA;
            } else if (gwUrl.contains("connect-dre")) {
                return RoutePolicy.GERMANY;
            } else if (gwUrl.contains("connect-drru")) {
                return RoutePolicy.RUSSIA;
            } else if (gwUrl.contains("connect-dra")) {
                return RoutePolicy.SINGAPORE;
            }
        }
        return RoutePolicy.UNSET;
    }

    public static Map<String, String> normalizeKeys(Map<String, String> map) {
        Map<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                result.put(normalizePath(entry.getKey()), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Strips every leading slash and adds exactly one: "//a/b" becomes "/a/b", "a" becomes "/a".
     */
    public static String normalizePath(String path) {
        int index = 0;
        while (index < path.length() && path.charAt(index) == '/') {
            index++;
        }
        return "/" + path.substring(index);
    }
}
