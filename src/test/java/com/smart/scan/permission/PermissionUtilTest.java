/*
 * Calls PermissionUtil.requestCameraPermission twice and collects each result it reports, in
 * order, in a list. The first run refuses at the prompt, confirms the retention dialog, refuses
 * again and presses the settings dialog's negative button, and the whole path yields false. The
 * second run grants and yields true, and afterwards CAMERA must read as granted. The answer helper
 * acts as the person at the system prompt: it finds the started PermissionActivity, builds it and
 * feeds it the result.
 */
package com.smart.scan.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import o00ooOoo.BaseDialog;

/** The camera asks through the permission framework: a refusal shows the retention dialog, then the settings dialog; a grant runs the action. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The permission activity asks the system; the person answers [result]. */
    private void answer(int result) {
        // Idling first lets the posted start of the permission activity happen, so its intent is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Intents are popped until one names PermissionActivity, and any earlier starts are
        // discarded.
        while (started != null && !PermissionActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        // The shadow reports the permissions that were actually requested, so the answer covers
        // exactly those.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Granting in the shadow before the callback makes later checkSelfPermission calls agree
        // with the result, and the final assertion relies on this.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked);
        // The result array has a single entry, so this assumes that one permission was requested.
        activity.onRequestPermissionsResult(1, asked, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraRefusedShowsRetentionThenSettingsGrantedRuns() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        PermissionUtil.requestCameraPermission(activity, results::add);
        answer(PackageManager.PERMISSION_DENIED);
        // The retention dialog is a fragment found by its tag. Calling its confirmListener acts as
        // the positive button.
        BaseDialog retention = (BaseDialog) activity.getSupportFragmentManager().findFragmentByTag("pms_retention");
        retention.confirmListener.onPositiveClick(null);  // "allow" asks once more
        answer(PackageManager.PERMISSION_DENIED);
        // The second refusal shows a platform AlertDialog, not a fragment, so it is taken from the
        // shadow's latest dialog.
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refused path delivers a single false in total, not one per refusal.
        assertEquals(List.of(false), results);

        PermissionUtil.requestCameraPermission(activity, results::add);
        answer(PackageManager.PERMISSION_GRANTED);
        // The list now holds both outcomes, in the order of the calls.
        assertEquals(List.of(false, true), results);
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.CAMERA));
    }
}
