package updatestore;

import com.jaltetor.commonlib.utils.SPUtil;

/**
 * Versions (user_version) the user chose to ignore, kept in the SDK's preferences.
 */
public final class IgnoredVersionStore {
    private static final String PREFIX = "ignored_version_";

    public static boolean isIgnored(String version) {
        return version != null && SPUtil.getValue(PREFIX + version, false);
    }

    public static void setIgnored(String version, boolean ignored) {
        SPUtil.setValue(PREFIX + version, ignored);
    }

    public static void put(String version, boolean ignored) {
        setIgnored(version, ignored);
    }
}
