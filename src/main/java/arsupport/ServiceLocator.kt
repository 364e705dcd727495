package arsupport

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager

/** ARCore capability check for the AR measure module. */
object ServiceLocator {

    private const val AR_CORE_PACKAGE = "com.google.ar.core"

    /** True when "Google Play Services for AR" is installed and the device has OpenGL ES 3.0. */
    @JvmStatic
    fun isArCoreSupported(context: Context): Boolean {
        val installed = try {
            context.packageManager.getPackageInfo(AR_CORE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (!installed) return false
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return am.deviceConfigurationInfo.reqGlEsVersion >= 0x30000
    }
}
