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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import standin.ApiStandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would (README: start command): the Application from the manifest, then the
 * launcher activity; runs the main looper so the screens move on, follows each activity that is started and
 * prints what shows. -Dtaps="text1,text2" taps the views with those texts ("#id" the view with that id), one per step, as a person would;
 * -Dstarts=2 starts it a second time; -Dsteps=N allows N screens (48); -Dshare=LABEL starts it as another app sharing the -Dinput file would; -Dconfig.index=/path/x.json has the stand-in serve that home config (likewise tools, mine, tutorials). A finished screen hands its result back to the one below it; the tap "back"
 * presses back, "wait" waits a second for background work; -Dlocation=LAT,LON,ALT is the device's GPS fix, -Dmic=AMPLITUDE its microphone's loudest sample; "seed=/path/file[:type:state]" saves a scan record of a copy of that file, "type=text" types into the shown text field;
 * "hint=text" types text into the field showing that hint; "text*10" taps it ten times quickly; what the system permission dialog asks for is allowed; -Dinput=/path/file answers a request to an outside app (album, file picker, camera) with that file, and an image is also in the device's gallery.
 * The app's backend is the stand-in server (stubs/standin), started first on this machine; the base-URL setting
 * points the app at it and each request it answers is printed as "[stand-in] METHOD path -> code".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStarter.Microphone.class, qualifiers = "h1000dp")
public class AppStarter {

    /** The device's microphone: its loudest sample is -Dmic (silent without it). */
    @Implements(android.media.MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            return Integer.getInteger("mic", 0);
        }
    }

    /** -Dstarts=2 starts the app once more after the first run, keeping what the first stored (privacy consent). */
    private int startsDone;
    private Object lastAsked;
    private String lastToast;

    @Test
    public void start() throws Exception {
        ApiStandInServer server = ApiStandInServer.start(appKey("getAesKey"), appKey("getAesIv"));
        System.setProperty(ApiStandInServer.BASE_URL_PROPERTY, server.baseUrl());
        // -Dconfig.index=/path/home.json (likewise tools, mine, tutorials): the backend serves that config instead
        for (String c : new String[]{"index", "tools", "mine", "tutorials"}) {
            String file = System.getProperty("config." + c);
            if (file != null) server.setConfig(c, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file)), "UTF-8"));
        }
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

    private void run() throws Exception {
        List<String> taps = new ArrayList<>(List.of(System.getProperty("taps", "").split(",")));
        taps.removeIf(String::isEmpty);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String input = System.getProperty("input", "");
        if (!input.isEmpty()) {
            // the -Dinput file is also on the device, in its Download folder (as the in-app file list reads it)
            java.io.File dl = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
            java.io.File copy = new java.io.File(dl, new java.io.File(input).getName());
            try {
                java.nio.file.Files.copy(java.nio.file.Paths.get(input), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException e) {
                System.out.println("[start] no copy in Download: " + e);
            }
            String mime = java.net.URLConnection.guessContentTypeFromName(copy.getName());
            if (mime != null && mime.startsWith("image/")) {
                // an image is in the device's gallery too (MediaStore images)
                android.content.ContentValues image = new android.content.ContentValues();
                image.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, copy.getName());
                image.put(android.provider.MediaStore.Images.Media.MIME_TYPE, mime);
                image.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS);
                android.content.ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
                try (java.io.OutputStream out = media.openOutputStream(media.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image))) {
                    java.nio.file.Files.copy(copy.toPath(), out);
                }
            }
        }
        // -Dlocation=LAT,LON,ALT: the GPS is on and reports that fix at every step
        android.location.LocationManager gps = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = null;
        if (!System.getProperty("location", "").isEmpty()) {
            String[] l = System.getProperty("location").split(",");
            fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(l[0]));
            fix.setLongitude(Double.parseDouble(l[1]));
            fix.setAltitude(Double.parseDouble(l[2]));
            shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
            shadowOf(gps).simulateLocation(fix);
        }
        String share = System.getProperty("share", "");
        if (!share.isEmpty()) {
            // -Dshare=LABEL: another app shares the -Dinput file; the person picks LABEL in the system's share sheet
            java.io.File file = new java.io.File(input);
            launch = new Intent(Intent.ACTION_SEND).setType(java.net.URLConnection.guessContentTypeFromName(file.getName()))
                    .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(file));
            android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            for (android.content.pm.ResolveInfo r : pm.queryIntentActivities(launch, 0)) {
                if (share.contentEquals(r.loadLabel(pm))) launch.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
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
        for (int step = 0; step < Integer.getInteger("steps", 48) && current != null; step++) {
            if (fix != null) {
                fix.setTime(System.currentTimeMillis());
                shadowOf(gps).simulateLocation(fix);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            // work off the main thread (uploads, requests) takes real time before it posts back
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogShowing = dialog != null && dialog.isShowing();
            View root = dialogShowing ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
            System.out.println("[start] showing " + current.getClass().getName()
                    + (dialogShowing ? " with dialog " + dialog.getClass().getName() : "")
                    + (current.isFinishing() ? " (finishing)" : "") + ": " + texts(root, new ArrayList<>()));
            String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) System.out.println("[start] toast: " + (lastToast = toast));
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
            Intent next = shadowOf(current).peekNextStartedActivity();
            // what a screen starts while this one closes is the screen below's: followed once back there
            if (next != null && current.isFinishing() && !below.isEmpty()) next = null;
            else if (next != null) shadowOf(current).getNextStartedActivity();
            // the system's permission dialog is answered above
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) continue;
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
                if (!input.isEmpty()) {
                    android.net.Uri uri = android.net.Uri.fromFile(new java.io.File(input));
                    System.out.println("[start] answered with " + uri);
                    // the answer goes to the screen that asked: the top one still open
                    Activity asker = current;
                    for (int i = below.size() - 1; asker.isFinishing() && i >= 0; i--) asker = below.get(i);
                    try {
                        shadowOf(asker).receiveResult(next, Activity.RESULT_OK, new Intent().setData(uri));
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
            if (tap.equals("wait")) {
                // "wait" gives background work (saving, uploading) a second of real time
                System.out.println("[start] wait");
                try { Thread.sleep(1000); } catch (InterruptedException e) { break; }
                continue;
            }
            if (tap.equals("back")) {
                System.out.println("[start] back pressed");
                current.onBackPressed();
                continue;
            }
            if (tap.startsWith("seed=") || tap.startsWith("type=")) {
                // seed=/path/file: a scan record of that file saved through the app's own ScanDataManager (as a scan
                // would); type=text: typed into the first text field shown
                String arg = tap.substring(5);
                System.out.println("[start] " + tap);
                if (tap.startsWith("seed=")) {
                    String[] p = (arg + ":FILE:1").split(":"); // seed=/path/file[:scan type:state]
                    // the record keeps its own copy in the app's storage, as a scan does
                    java.io.File copy = new java.io.File(new java.io.File(current.getFilesDir(), "images"),
                            "seed_" + System.currentTimeMillis() + "_" + new java.io.File(p[0]).getName());
                    copy.getParentFile().mkdirs();
                    java.nio.file.Files.copy(java.nio.file.Paths.get(p[0]), copy.toPath());
                    app.scan.result.ScanDataManager.createBean(copy.getAbsolutePath(), new com.lib.bizcommon.bean.FeatureEntryData(p[1],
                            app.scan.result.ScanDataManager.getTagDescription(p[1]), "home"), Integer.parseInt(p[2]));
                } else {
                    ((TextView) field(root, null)).setText(arg);
                }
                continue;
            }
            int eq = tap.indexOf('=');
            View field = eq > 0 ? field(root, tap.substring(0, eq)) : null;
            if (field != null) {
                // "hint=text": the person types text into the field showing that hint
                System.out.println("[start] type \"" + tap.substring(eq + 1) + "\" into " + tap.substring(0, eq));
                ((TextView) field).setText(tap.substring(eq + 1));
                continue;
            }
            // "text*N": N quick taps in a row
            int times = tap.matches(".+\\*\\d+") ? Integer.parseInt(tap.substring(tap.lastIndexOf('*') + 1)) : 1;
            if (times > 1) tap = tap.substring(0, tap.lastIndexOf('*'));
            // "#name" taps the view with that id (an icon without text)
            View v = tap.startsWith("#") ? root.findViewById(current.getResources().getIdentifier(tap.substring(1), "id", current.getPackageName())) : find(root, tap, true);
            if (v == null) v = find(root, tap, false);
            System.out.println("[start] tap \"" + tap + "\"" + (times > 1 ? " " + times + " times" : "") + (v == null ? ": not shown" : ""));
            View row = v;
            while (row != null && row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
            if (row != null && row.getParent() instanceof android.widget.AdapterView) {
                // a row of a list: the list takes the tap as an item click
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                continue;
            }
            // as a finger would: the tap lands on the nearest clickable view around the text
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            for (int i = 0; v != null && i < times; i++) v.performClick();
        }
        System.out.println("[start] launcher shortcuts: " + androidx.core.content.pm.ShortcutManagerCompat.getDynamicShortcuts(current != null ? current : RuntimeEnvironment.getApplication())
                .stream().map(s -> s.getShortLabel() + " -> " + s.getIntent().toUri(0)).collect(java.util.stream.Collectors.toList()));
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

    /** The first text field shown, or (hint given) the one showing that hint. */
    private static View field(View v, String hint) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.EditText && (hint == null || hint.contentEquals(String.valueOf(((TextView) v).getHint())))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = field(((ViewGroup) v).getChildAt(i), hint);
            if (f != null) return f;
        }
        return null;
    }

    /** onScreen: only a view laid out on the screen (not a pager's page beside the shown one). */
    private static View find(View v, String text, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && (!onScreen || v.getGlobalVisibleRect(new android.graphics.Rect()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, onScreen);
                if (f != null) return f;
            }
        }
        return null;
    }
}
