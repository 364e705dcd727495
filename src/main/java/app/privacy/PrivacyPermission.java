/*
 * Reads and writes two persisted consent flags, general and kids. Both default to false until set.
 * The kids flag can only be set to true from here.
 */
package app.privacy;

import utils.KeyValueStore;

public class PrivacyPermission {
    public static boolean isPrivacySuccess() {
        return KeyValueStore.getBoolean("permission_privacy_success", false);
    }

    public static void setPrivacySuccess(boolean value) {
        KeyValueStore.putBoolean("permission_privacy_success", value);
    }

    public static boolean isKidsPrivacySuccess() {
        return KeyValueStore.getBoolean("permission_kids_privacy_success", false);
    }

    public static void grantKidsPrivacy() {
        KeyValueStore.putBoolean("permission_kids_privacy_success", true);
    }
}
