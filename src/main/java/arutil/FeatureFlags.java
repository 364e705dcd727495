package arutil;

/**
 * Switches of the Huawei AR measuring screen's frame loop.
 */
public final class FeatureFlags {
    /** Capture a scaled copy of the view for measuring modes that ask for frame bytes. */
    public static boolean captureFrameEnabled = true;
    /** Show the preview only, with no measuring. */
    public static boolean skipMeasure = false;
    public static boolean drawPointCloudEnabled = true;
    public static boolean drawMeasureEnabled = true;
    public static boolean drawPickPlaneEnabled = true;

    private FeatureFlags() {
    }
}
