package app.init;

import android.app.Application;

import com.smart.scan.dao.DataManager;
import com.smart.scan.upgrade.UpgradeSdkHelper;

import appcontext.AppContextHolder;
import deviceid.DeviceIdHelper;
import openid.OpenIdClient;

/**
 * The app's start-up past the privacy consent: what may only run once the user has agreed (device and open ids,
 * the upgrade SDK, the scan-record database). PermissionUtil runs it on the first consent; AppLauncher on every later start.
 */
public class AppInitializer {

    public static void init() {
        init((Application) AppContextHolder.getContext());
    }

    public static void init(Application application) {
        DeviceIdHelper.init(application);
        OpenIdClient.ensureInitialized(application);
        UpgradeSdkHelper.init(application);
        DataManager.getInstance().init(application);
    }
}
