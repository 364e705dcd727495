package com.smart.scan;

import android.app.Application;

import com.smart.scan.upgrade.UpgradeSdkHelper;

/** The app's Application: sets up what the code expects before its first screen. */
public class ScanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UpgradeSdkHelper.init(this);
    }
}
