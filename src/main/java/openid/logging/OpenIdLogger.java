/*
 * Static debug logger that turns a tag and key/value arguments into one line and writes it to
 * Android Log under the tag OpenId. Every level method, error included, stays silent until
 * setDebug(true) sets the shared debugEnabled flag.
 */
package openid.logging;

import android.util.Log;

public class OpenIdLogger {
    public static final String TAG = "OpenId";
    public static boolean debugEnabled;

    /**
     * A null key or value prints as empty, so formatKeyValue(null, 5) gives ":5".
     */
    public static String formatKeyValue(Object key, Object value) {
        if (key == null) {
            key = "";
        }
        if (value == null) {
            value = "";
        }
        return String.format("%s:%s", key, value);
    }

    // Builds "[tag] " followed by comma-separated key:value pairs; an odd trailing argument is appended as is.
    public static String format(String tag, Object... args) {
        // The result is empty only when both are null; a null tag alone becomes "-", giving "[-]
        // ".
        if (tag == null && args == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        Object[] formatArgs = new Object[1];
        int i = 0;
        if (tag == null) {
            tag = "-";
        }
        formatArgs[0] = tag;
        stringBuilder.append(String.format("[%s] ", formatArgs));
        if (args != null) {
            int length = args.length;
            // Pairs are taken two at a time with a comma after each pair that is not last: tag "t"
            // with args ("user", "bob", "code", 7, "x") gives "[t] user:bob,code:7,x", four args
            // drop the ",x", and no args leave only "[t] ".
            while (i < args.length - 1) {
                stringBuilder.append(formatKeyValue(args[i], args[i + 1]));
                if (i + 1 < length - 1) {
                    stringBuilder.append(",");
                }
                i += 2;
            }
            if (i == args.length - 1) {
                stringBuilder.append(args[i]);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Logs the change itself regardless of the flag, so turning debugging off still produces one
     * line.
     */
    public static void setDebug(boolean debug) {
        Log.d("OpenId", "setDebug:" + debug);
        debugEnabled = debug;
    }

    public static void debug(String tag, Object... args) {
        if (debugEnabled) {
            Log.d("OpenId", format(tag, args));
        }
    }

    public static void info(String tag, Object... args) {
        if (debugEnabled) {
            Log.i("OpenId", format(tag, args));
        }
    }

    public static void error(String tag, Object... args) {
        if (debugEnabled) {
            Log.e("OpenId", format(tag, args));
        }
    }

    public static void warn(String tag, Object... args) {
        if (debugEnabled) {
            Log.w("OpenId", format(tag, args));
        }
    }
}
