package o00ooo0;

/** Turns a privacy-function key into the key its switch state is stored under. */
public final class SpacerItem {

    private static final String PREFIX = "pms_function_switch_";

    private SpacerItem() {
    }

    public static String toKey(String key) {
        return PREFIX + key;
    }
}
