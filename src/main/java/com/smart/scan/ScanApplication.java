package com.smart.scan;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.smart.scan.os.VisibleObserver;

import java.lang.reflect.Method;

import app.init.AppLauncher;
import app.privacy.PrivacyPermission;
import appcontext.AppContextHolder;
import utils.KeyValueStore;

/** The app's Application: sets up what the code expects before its first screen. */
public class ScanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        KeyValueStore.init(this);
        registerRoutes();
        ARouter.init(this);
        registerActivityLifecycleCallbacks(VisibleObserver.getInstance());
        // The rest of the start-up (app.init.AppInitializer) waits for the privacy consent: the launcher's privacy
        // dialog runs it when the user agrees, and every start after that runs it here.
        if (PrivacyPermission.isPrivacySuccess()) {
            AppLauncher.launchAsync();
        }
    }

    /**
     * Registers the route tables arouter-compiler generated (ours and arouter-api's own services), as ARouter's
     * register plugin does on a Gradle build: ARouter's own dex scan finds none off a device.
     */
    private static void registerRoutes() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : new String[]{"Root$$app", "Providers$$app", "Root$$arouterapi", "Providers$$arouterapi"}) {
                String name = "com.alibaba.android.arouter.routes.ARouter$$" + table;
                try {
                    Class.forName(name);
                } catch (ClassNotFoundException notGenerated) {
                    continue; // the plugin, too, names only the tables there are
                }
                register.invoke(null, name);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
