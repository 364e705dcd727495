package helper

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder

/** Storage access of the app. */
object StorageHelper {

    /** True when the app may not read shared storage (below Android 10 it needs the storage permission for that). */
    @JvmStatic
    val isAccessDenied: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED
}
