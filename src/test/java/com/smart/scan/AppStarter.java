package com.smart.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would (README: start command): the Application from the manifest, then the
 * launcher activity; runs the main looper so the screens move on, follows each activity that is started and
 * prints what shows. -Dtaps="text1,text2" taps the views with those texts, one per step, as a person would;
 * -Dstarts=2 starts it a second time; -Dsteps=N allows N screens (16). A finished screen hands its result back to the one below it; the tap "back"
 * presses back; what the system permission dialog asks for is allowed; -Dinput=/path/file answers a request to an outside app (album, file picker, camera) with that file;
 * a tap "hint=text" types text into the field showing that hint; "text*10" taps it ten times quickly; "wait" lets a second of real time pass.
 * The app's backend is the stand-in server (stubs/standin), started first on this machine; the base-URL setting
 * points the app at it and each request it answers is printed as "[stand-in] METHOD path -> code".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStarter {

    /** -Dstarts=2 starts the app once more after the first run, keeping what the first stored (privacy consent). */
    private int startsDone;
    private Object lastAsked;

    @Test
    public void start() throws Exception {
        ApiStandInServer server = ApiStandInServer.start(appKey("getAesKey"), appKey("getAesIv"));
        System.setProperty(ApiStandInServer.BASE_URL_PROPERTY, server.baseUrl());
        try {
            run();
        } finally {
            server.stop();
        }
    }

    /** The app's response key/IV (app.init.AppConfig), null while that class is not in the build: plain answers. */
    static String appKey(String getter) {
        try {
            return (String) Class.forName("app.init.AppConfig").getMethod(getter).invoke(null);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return null;
        }
    }

    private void run() {
        List<String> taps = new ArrayList<>(List.of(System.getProperty("taps", "").split(",")));
        taps.removeIf(String::isEmpty);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] launcher activity " + name + " is not in the build yet");
            return;
        }
        Activity current = Robolectric.buildActivity(cls, launch).setup().get();
        List<Activity> below = new ArrayList<>();
        List<Intent> startedBy = new ArrayList<>();
        for (int step = 0; step < Integer.getInteger("steps", 16) && current != null; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogShowing = dialog != null && dialog.isShowing();
            View root = dialogShowing ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
            System.out.println("[start] showing " + current.getClass().getName()
                    + (dialogShowing ? " with dialog " + dialog.getClass().getName() : "")
                    + (current.isFinishing() ? " (finishing)" : "") + ": " + texts(root, new ArrayList<>()));
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            if (asked != null && asked != lastAsked) {
                // the person allows what the system dialog asks for
                lastAsked = asked;
                System.out.println("[start] allowed " + String.join(",", asked.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                continue;
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity started = follow(next);
                if (started == null) continue;
                below.add(current);
                startedBy.add(next);
                current = started;
                continue;
            }
            if (next != null) {
                System.out.println("[start] asks outside the app: " + next.getAction());
                String input = System.getProperty("input", "");
                if (!input.isEmpty()) {
                    android.net.Uri uri = android.net.Uri.fromFile(new java.io.File(input));
                    System.out.println("[start] answered with " + uri);
                    try {
                        shadowOf(current).receiveResult(next, Activity.RESULT_OK, new Intent().setData(uri));
                    } catch (RuntimeException notForResult) {
                        System.out.println("[start] (no result was asked for)");
                    }
                    continue;
                }
            }
            if (current.isFinishing() && !below.isEmpty()) {
                Activity done = current;
                current = below.remove(below.size() - 1);
                Intent request = startedBy.remove(startedBy.size() - 1);
                System.out.println("[start] back to " + current.getClass().getName());
                try {
                    shadowOf(current).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code: nothing to hand back
                }
                continue;
            }
            if (taps.isEmpty()) break;
            String tap = taps.remove(0);
            if (tap.equals("back")) {
                System.out.println("[start] back pressed");
                current.onBackPressed();
                continue;
            }
            if (tap.equals("wait")) {
                // a second of real time for work off the main thread (network, downloads)
                try { Thread.sleep(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                continue;
            }
            int eq = tap.indexOf('=');
            View field = eq > 0 ? findHint(root, tap.substring(0, eq)) : null;
            if (field != null) {
                // "hint=text": the person types text into the field showing that hint
                System.out.println("[start] type \"" + tap.substring(eq + 1) + "\" into " + tap.substring(0, eq));
                ((TextView) field).setText(tap.substring(eq + 1));
                continue;
            }
            // "text*N": N quick taps in a row
            int times = tap.matches(".+\\*\\d+") ? Integer.parseInt(tap.substring(tap.lastIndexOf('*') + 1)) : 1;
            if (times > 1) tap = tap.substring(0, tap.lastIndexOf('*'));
            View v = find(root, tap);
            System.out.println("[start] tap \"" + tap + "\"" + (times > 1 ? " " + times + " times" : "") + (v == null ? ": not shown" : ""));
            // as a finger would: the tap lands on the nearest clickable view around the text
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            for (int i = 0; v != null && i < times; i++) v.performClick();
        }
        if (++startsDone < Integer.getInteger("starts", 1)) {
            System.out.println("[start] start again");
            run();
        }
    }

    private static Activity follow(Intent next) {
        try {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, next);
            return ctl.setup().get();
        } catch (ClassNotFoundException e) {
            System.out.println("[start] started " + next.getComponent().getClassName() + ", not in the build yet");
            return null;
        }
    }

    private static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static View findHint(View v, String hint) {
        if (v instanceof android.widget.EditText && hint.contentEquals(String.valueOf(((TextView) v).getHint()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findHint(((ViewGroup) v).getChildAt(i), hint);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
