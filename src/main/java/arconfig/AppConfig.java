package arconfig;

/**
 * Settings of the Huawei AR measuring screen (not the app's app.init.AppConfig).
 */
public final class AppConfig {
    /**
     * A scaled copy of the view is captured for the measuring mode once every this many frames, plus one.
     */
    public static int captureFrameInterval = 5;

    private AppConfig() {
    }
}
