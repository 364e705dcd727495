package upgradesupport;

import downloadtask.ThreadUtils;

/**
 * Last step of UpgradeManager.init: sets up the download manager.
 */
public final class UpdateSdkInitializer {
    public static void init() {
        ThreadUtils.getInstance();
    }
}
