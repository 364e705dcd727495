/*
 * One eagerly created instance; getContext reads AppContextHolder on each call, so no context is
 * stored here.
 */
package platform;

import android.content.Context;

import appcontext.AppContextHolder;

/** Gives the upgrade SDK the application context. */
public class AppPlatform {

    private static final AppPlatform INSTANCE = new AppPlatform();

    public static AppPlatform getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getContext();
    }
}
