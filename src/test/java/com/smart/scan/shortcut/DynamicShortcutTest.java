/*
 * Saves two DynamicShortcutData entries through DynamicShortcutManager.Companion.saveShortcuts:
 * one named "测面积" and one with an empty name. The test then polls ShortcutManagerCompat until
 * dynamic shortcuts appear. Exactly one must result. It is labelled with the entry's name, and its
 * intent targets TransferActivity with the route path as its key_link extra. The entry with the
 * empty name yields no shortcut.
 */
package com.smart.scan.shortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.smart.scan.ui.activity.transfer.TransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The home config's shortcut menus become launcher shortcuts that lead to the transfer screen with their link. */
@RunWith(RobolectricTestRunner.class)
public class DynamicShortcutTest {

    @Test
    public void savedMenusAppearAsLauncherShortcuts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DynamicShortcutManager.Companion.saveShortcuts(Arrays.asList(
                new DynamicShortcutData("area", "测面积", "/ar/activity/area", ""),
                new DynamicShortcutData("bad", "", "/ar/activity/x", "")));
        List<ShortcutInfoCompat> shortcuts = null;
        // Each round idles before reading, and there are up to 50 rounds of 20 ms. The shortcuts
        // may appear only after posted work has run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context);
            if (!shortcuts.isEmpty()) break;
            Thread.sleep(20);
        }

        // One shortcut, not two, so the entry with an empty name was dropped.
        assertEquals(1, shortcuts.size());
        Intent intent = shortcuts.get(0).getIntent();
        assertEquals("测面积", shortcuts.get(0).getShortLabel().toString());
        assertEquals(TransferActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/ar/activity/area", intent.getStringExtra("key_link"));
    }
}
