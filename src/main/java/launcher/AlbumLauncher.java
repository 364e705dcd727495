/*
 * Opens the system gallery so the user can pick one image for an activity result.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开系统相册选一张图片；结果回到 onActivityResult，请求码为 REQUEST_CODE（1）。
 */
public final class AlbumLauncher {
    public static final int REQUEST_CODE = 1;

    private AlbumLauncher() {
    }

    /**
     * The result goes back to the activity passed in here, so that activity must handle
     * onActivityResult. A null activity does nothing.
     */
    public static void open(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
