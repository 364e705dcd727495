package upgradesupport;

/**
 * Once the user closes an automatically shown update dialog, automatic checks show no dialog again
 * until the SDK is initialised anew.
 */
public final class UpdateDialogSwitch {
    private static volatile boolean closed;

    public static void onDialogClosed() {
        closed = true;
    }

    public static void reset() {
        closed = false;
    }

    public static boolean isClosed() {
        return closed;
    }
}
