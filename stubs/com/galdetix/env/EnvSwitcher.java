// Stand-in for the galdetix env SDK (in-house, not served): which server environment each registered project
// uses ("online" unless switched), kept in SharedPreferences; openEnvSettings lets a tester pick one per project
// on the activity in front.
package com.galdetix.env;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EnvSwitcher {
    public static final String ONLINE = "online";
    public static final String[] ENVS = {ONLINE, "test", "dev"};
    private static final String PREFS = "galdetix_env";
    private static final Map<String, String> PROJECTS = new LinkedHashMap<>();
    private static Application application;
    private static Activity front;

    public static void init(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { front = a; }
            @Override public void onActivityPaused(Activity a) { if (front == a) front = null; }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    public static void register(String name, String project) {
        PROJECTS.put(project, name);
    }

    private static SharedPreferences prefs() {
        return application != null ? application.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    /** The environment chosen for the project; online when nothing was chosen (or before init). */
    public static String getProjectEnv(String project) {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getString(project, ONLINE) : ONLINE;
    }

    public static void setProjectEnv(String project, String env) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(project, env).apply();
        }
    }

    public static boolean isOnline(String env) {
        return TextUtils.isEmpty(env) || ONLINE.equals(env);
    }

    public static void openEnvSettings() {
        Activity activity = front;
        if (activity == null || PROJECTS.isEmpty()) {
            return;
        }
        String[] projects = PROJECTS.keySet().toArray(new String[0]);
        String[] rows = new String[projects.length];
        for (int i = 0; i < projects.length; i++) {
            rows[i] = PROJECTS.get(projects[i]) + " (" + projects[i] + "): " + getProjectEnv(projects[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Environment")
                .setItems(rows, (d, which) -> new AlertDialog.Builder(activity)
                        .setTitle(projects[which])
                        .setItems(ENVS, (d2, env) -> setProjectEnv(projects[which], ENVS[env]))
                        .show())
                .show();
    }
}
