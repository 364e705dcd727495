/*
 * A single instance counts started activities to tell foreground from background. When the count
 * falls to zero on a real stop, the app is marked as gone, and the next start calls the listeners'
 * onVisible. It also remembers the last resumed activity through a weak reference, which does not
 * keep that activity from being collected.
 */
package com.smart.scan.os;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities (registered by the Application): which one is in front, and when the app comes back
 * to the foreground after having been in the background, which it tells its listeners (a hot launch) unless the
 * activity that came back is one a listener ignores.
 */
public class VisibleObserver implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        List<String> ignoreActivities();

        void onVisible();
    }

    private static final VisibleObserver INSTANCE = new VisibleObserver();

    /**
     * A copy-on-write list lets a listener add or remove itself during the onVisible loop without
     * a ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> current = new WeakReference<>(null);
    /**
     * The number of activities between onStart and onStop, never below 0.
     */
    private int started;
    private boolean wentBackground;

    public static VisibleObserver getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public Activity currentActivity() {
        return current.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        // Fires only on the step from 0 to 1 after a background. On a cold start wentBackground is
        // false, so nothing is called. For example, A stops (0, marked background), then A starts
        // (1), and onVisible runs.
        if (started == 1 && wentBackground) {
            wentBackground = false;
            for (Listener l : listeners) {
                List<String> ignored = l.ignoreActivities();
                // Matched per listener against the full class name of the activity that came back.
                // A null list ignores nothing.
                if (ignored == null || !ignored.contains(activity.getClass().getName())) {
                    l.onVisible();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        if (started <= 0) {
            // The count is clamped at 0 so extra stops cannot push it negative and later block the
            // check for 0 to 1.
            started = 0;
            // A stop caused by rotation or another configuration change does not mark a
            // background, so the recreated activity's start is not reported as a hot launch.
            if (!activity.isChangingConfigurations()) {
                wentBackground = true;
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the remembered one; destroying any other
        // activity leaves current as it is.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
