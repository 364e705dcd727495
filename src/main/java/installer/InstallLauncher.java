/*
 * Starts the system package installer for a downloaded APK. It does nothing when the context is
 * null or the file is missing or not a regular file.
 */
package installer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.io.File;

/**
 * Hands the APK to the system installer (through the app's FileProvider from Android 7 on).
 */
public final class InstallLauncher {
    public static final String AUTHORITY_SUFFIX = ".fileprovider";

    public static void launch(Context context, File apk, UnityUpdateResponse response) {
        if (context == null || apk == null || !apk.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
