/*
 * Reads query parameters out of URL strings and tells in-app routes, which start with "/", apart
 * from http and https addresses.
 */
package util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class UrlParamUtils {

    private UrlParamUtils() {
    }

    /** The decoded value of key in the url's query, or null when it has none. */
    public static String getParam(String url, String key) {
        if (url == null || key == null) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        // The query is everything after the first '?', up to an optional '#' fragment; for
        // "/a?x=1&y=%20#top" that is "x=1&y=%20".
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            // The first pair with that name wins. A name with no '=' gives "", so
            // getParam("/a?flag", "flag") is "" rather than null.
            if (key.equals(name)) {
                return eq < 0 ? "" : decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    /** An in-app route: a path starting with "/". */
    public static boolean isInner(String url) {
        return url != null && url.startsWith("/");
    }

    /** An http or https address. */
    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // URLDecoder also turns '+' into a space; text with a malformed escape, such as a
            // trailing '%', comes back undecoded.
            return s;
        }
    }
}
