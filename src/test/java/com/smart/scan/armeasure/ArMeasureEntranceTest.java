/*
 * Checks both paths out of ArMeasureEntranceActivity. With no ARCore package installed, the
 * entrance finishes and starts ArMeasurePromptDialog, whose text names ARCore. With the ARCore
 * package installed and an OpenGL ES 3.0 configuration, it starts ArMeasureActivity and carries
 * the route extras in a JSON parameter. The device state is set on the package-manager and
 * activity-manager shadows before the entrance is built.
 */
package com.smart.scan.armeasure;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.lib.armeasure.ArMeasureActivity;
import com.smart.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AR entrance picks the not-supported prompt or the measuring screen from what the device stand-in says. */
@RunWith(RobolectricTestRunner.class)
public class ArMeasureEntranceTest {

    @Test
    public void withoutArCoreTheEntranceShowsTheArCorePrompt() {
        Application app = RuntimeEnvironment.getApplication();

        ArMeasureEntranceActivity entrance = Robolectric.buildActivity(ArMeasureEntranceActivity.class).setup().get();

        // The choice is made during setup, so the entrance is already finishing when setup
        // returns.
        assertTrue(entrance.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ArMeasurePromptDialog.class.getName(), next.getComponent().getClassName());
        // With a default of true, this passes only if the extra is present and set to false.
        assertFalse(next.getBooleanExtra(ArMeasurePromptDialog.KEY_IS_HUAWEI, true));
        ArMeasurePromptDialog prompt = Robolectric.buildActivity(ArMeasurePromptDialog.class, next).setup().get();
        String text = ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text, text.contains("ARCore"));
    }

    @Test
    public void withArCoreTheEntranceStartsMeasuringWithTheFeatureParams() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo arCore = new PackageInfo();
        arCore.packageName = "com.google.ar.core";
        // Only the package's presence is set up; no version information is given.
        shadowOf(app.getPackageManager()).installPackage(arCore);
        ConfigurationInfo gles3 = new ConfigurationInfo();
        // 0x30000 holds major version 3 in the high 16 bits and minor version 0 in the low bits,
        // that is OpenGL ES 3.0.
        gles3.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
        Intent route = new Intent().putExtra("key_type", "armeasure").putExtra("tabType", "tools");

        Robolectric.buildActivity(ArMeasureEntranceActivity.class, route).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ArMeasureActivity.class.getName(), next.getComponent().getClassName());
        String params = next.getStringExtra("paramsJson");
        // Both the key_type and tabType values must reach the measuring screen inside paramsJson.
        assertTrue(params, params.contains("armeasure") && params.contains("tools"));
    }
}
