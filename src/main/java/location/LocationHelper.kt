package location

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import androidx.fragment.app.FragmentActivity
import app.permission.listener.MultiPermissionListener
import com.lib.base.callback.ICallback
import com.smart.scan.R
import com.smart.scan.permission.PermissionUtil
import toast.ToastHelper

/** Location permission (with the app's rationale overlay) and the GPS switch, each answered true or false. */
object LocationHelper {

    @JvmStatic
    fun requestLocation(activity: Activity, callback: ICallback<Boolean>) {
        PermissionUtil.showLocationRationale(activity as FragmentActivity, object : MultiPermissionListener() {
            override fun onRationale(permissions: MutableList<String>?) = callback.onResult(true)

            override fun onResult(granted: MutableList<String>?, deniedForever: MutableList<String>?) =
                callback.onResult(false)
        })
    }

    /** True when the GPS provider is on; otherwise the user is told to turn it on. */
    @JvmStatic
    fun checkGps(activity: Activity, callback: ICallback<Boolean>) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        val enabled = manager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
        if (!enabled) ToastHelper.showToast(R.string.sensors_open_gps)
        callback.onResult(enabled)
    }
}
