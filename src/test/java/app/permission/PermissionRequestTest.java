/*
 * Exercises the permission library end to end under Robolectric. A request either answers at once,
 * when nothing is left to ask, or starts PermissionActivity. answer() then plays the system dialog
 * by building that activity from the started intent and feeding it a result. Listeners built by
 * recorder() and single() append fixed words to the shared events list, so each test checks both
 * which callbacks ran and in what order. Notification checks go through the shadow
 * NotificationManager and Settings.Secure instead of runtime permissions.
 */
package app.permission;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.galdetix.epermission.EPermission;
import com.galdetix.epermission.PermissionActivity;
import com.galdetix.epermission.callback.PermissionExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.permission.listener.MultiPermissionListener;
import app.permission.listener.SinglePermissionListener;
import app.permission.notification.NotificationChecker;
import app.permission.notification.NotificationListenerChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runtime and special permission requests, from request to listener. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    /**
     * A one-element array, reused for every request and for granting and denying in the shadow.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private Application app;
    /**
     * Shared by all listeners of a test. JUnit builds a new test instance per test method, so the
     * list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * With intercept true, interceptRationale records the call, cancels through the executor and
     * returns true. With false it records nothing and returns false, so the request goes on.
     */
    private MultiPermissionListener recorder(boolean intercept) {
        return new MultiPermissionListener() {
            @Override
            public void onRationale(List<String> permissions) {
                // Recorded as proceed: in these tests onRationale runs when the permissions end up
                // granted.
                events.add("proceed " + permissions);
            }

            @Override
            public boolean interceptRationale(Context context, List<String> permissions, PermissionExecutor executor) {
                if (intercept) {
                    events.add("intercept " + permissions);
                    executor.cancel();
                }
                return intercept;
            }

            @Override
            public void onResult(List<String> granted, List<String> denied) {
                // Both lists print through List.toString, for example stop []
                // [android.permission.CAMERA] for a denial.
                events.add("stop " + granted + " " + denied);
            }
        };
    }

    /** The request starts the permission activity, which asks the system; its answer reaches the listener. */
    private void answer(int result) {
        // Takes the oldest unread started intent, so each answer() must match the request that
        // opened it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; by the end of it the
        // activity has asked for the permissions read below.
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, started).setup();
        PermissionActivity activity = controller.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow first makes the permission check agree with the result code
            // handed to the activity.
            shadowOf(app).grantPermissions(asked);
        }
        activity.onRequestPermissionsResult(1, asked, new int[]{result});
        // The activity must finish after either answer, granted or denied.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void runtimeRequestGrantedProceedsDeniedStops() {
        EPermission.runtime(app, CAMERA).request(recorder(false));
        answer(PackageManager.PERMISSION_GRANTED);
        EPermission.runtime(app, CAMERA).request(recorder(false));  // already granted: no activity
        shadowOf(app).denyPermissions(CAMERA);
        EPermission.runtime(app, CAMERA).request(recorder(false));
        // This answer() picks up the intent of the request just above, because the already-granted
        // request started none.
        answer(PackageManager.PERMISSION_DENIED);
        // Two proceeds for the two granted requests, then a stop whose granted list is empty and
        // whose denied list holds the camera.
        assertEquals(List.of("proceed [" + CAMERA[0] + "]", "proceed [" + CAMERA[0] + "]",
                "stop [] [" + CAMERA[0] + "]"), events);
    }

    @Test
    public void cancellingAnInterceptedRequestCountsAsDenial() {
        EPermission.runtime(app, CAMERA).request(recorder(true));
        // The cancel reaches onResult as a denial right after the intercept, with no rationale
        // callback.
        assertEquals(List.of("intercept [" + CAMERA[0] + "]", "stop [] [" + CAMERA[0] + "]"), events);
        // No activity was started, so the system was never asked.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    private SinglePermissionListener single() {
        return new SinglePermissionListener() {
            @Override
            public void onGranted() {
                events.add("granted");
            }

            @Override
            public void onDenied() {
                events.add("denied");
            }
        };
    }

    @Test
    public void notificationsOffOpenSettingsAndReCheckOnReturn() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        shadowOf(manager).setNotificationsEnabled(true);
        // With notifications on, the checker reports granted once the main looper runs, without
        // opening any screen.
        new NotificationChecker(app).createRequest(single());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("granted"), events);

        shadowOf(manager).setNotificationsEnabled(false);
        new NotificationChecker(app).createRequest(single());
        // With notifications off a PermissionActivity starts, and it opens the app notification
        // settings for a result.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The settings intent names this app through the package extra, so the screen opens on
        // this app's own entry.
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // the user leaves notifications off
        shadowOf(activity).receiveResult(settings, 0, null);
        // Idling lets the re-check after the returned result reach the listener; notifications are
        // still off, so it reports denied.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("granted", "denied"), events);
    }

    @Test
    public void notificationListenerAccessIsMatchedByPackage() {
        NotificationListenerChecker checker = new NotificationListenerChecker(app);
        // The setting is a colon-separated list of components; neither other.app nor the entry bad
        // belongs to this package.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "other.app/.Listener:bad");
        assertFalse(checker.isEnabled());
        // Only the package part before the slash has to match; any service name after it is
        // accepted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "other.app/.Listener:" + app.getPackageName() + "/.AnyService");
        assertTrue(checker.isEnabled());
        // A checker built with no context reports enabled.
        assertTrue(new NotificationListenerChecker(null).isEnabled());
    }
}
