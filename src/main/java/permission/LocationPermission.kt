package permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.permission.listener.MultiPermissionListener
import com.galdetix.epermission.EPermission
import com.lib.base.callback.ICallback

/**
 * Location permission for the map pages: request asks for it (TRUE on the proceed path, as
 * PermissionUtil.requestLocationPermission answers), check only reports whether it is granted.
 */
object LocationPermission {
    private val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    @JvmStatic
    fun request(activity: Activity, callback: ICallback<Boolean>?) {
        EPermission.runtime(activity, PERMISSIONS).request(object : MultiPermissionListener() {
            override fun onResult(granted: List<String>?, denied: List<String>?) {
                callback?.onResult(false)
            }

            override fun onRationale(permissions: List<String>?) {
                callback?.onResult(true)
            }
        })
    }

    @JvmStatic
    fun check(activity: Activity, callback: ICallback<Boolean>?) {
        callback?.onResult(PERMISSIONS.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED })
    }
}
