// Stand-in for the galdetix permission SDK (in-house, not served): preference key of a function switch.
package o00ooo0;

public final class SpacerItem {
    public static String toKey(String key) {
        return "pms_function_" + key;
    }
}
