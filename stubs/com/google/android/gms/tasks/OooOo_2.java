/* Stand-in for the Google Play services Tasks internal activity hook (decompiler name OooOo_2, in no
 * published jar), written from app.tasks.TaskImpl: listeners added with an Activity are dropped
 * when that activity stops. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class OooOo_2 implements Application.ActivityLifecycleCallbacks {
    private static final Map<Activity, OooOo_2> HOOKS = new WeakHashMap<>();
    private final List<QueuedTaskListener<?>> listeners = new ArrayList<>();
    private final Activity activity;

    private OooOo_2(Activity activity) {
        this.activity = activity;
    }

    public static OooOo_2 OooO00o(Activity activity) {
        synchronized (HOOKS) {
            OooOo_2 hook = HOOKS.get(activity);
            if (hook == null) {
                hook = new OooOo_2(activity);
                HOOKS.put(activity, hook);
                // Unlike Play services Tasks, which drops activity-scoped listeners when the
                // activity stops, this stub registers no lifecycle callback when getApplication()
                // returns null, so listeners added for such an activity are never cleared.
                if (activity.getApplication() != null) {
                    activity.getApplication().registerActivityLifecycleCallbacks(hook);
                }
            }
            return hook;
        }
    }

    public final <TResult> void OooO0O0(QueuedTaskListener<TResult> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityStopped(Activity stopped) {
        if (stopped != activity) {
            return;
        }
        synchronized (listeners) {
            for (QueuedTaskListener<?> listener : listeners) {
                listener.clear();
            }
            listeners.clear();
        }
        synchronized (HOOKS) {
            HOOKS.remove(activity);
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
    }
}
