/*
 * Copies text to the system clipboard as a plain-text clip labelled "text". A null context or a
 * missing clipboard service makes it do nothing.
 */
package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Clipboard helper. */
public final class ToolInfoCache {

    private ToolInfoCache() {
    }

    public static void copyToClipboard(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
