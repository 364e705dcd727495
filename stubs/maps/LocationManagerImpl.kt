// Stand-in for the map module's location manager over the AMap location SDK (a GPS device): it reports the
// device's last known fix from Android's LocationManager, or a failure when there is none.
package maps

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import com.lib.service_map.callback.ILocationCallBack
import com.lib.service_map.location.ILocationManager

class LocationManagerImpl(private val context: Context) : ILocationManager {

    private var callBack: ILocationCallBack? = null
    private var manager: LocationManager? = null

    override fun setLocationCallBack(callBack: ILocationCallBack?) {
        this.callBack = callBack
    }

    override fun init() {
        manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }

    @SuppressLint("MissingPermission")
    override fun start() {
        val location = try {
            manager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: SecurityException) {
            null
        }
        if (location == null) callBack?.locatedFail()
        else callBack?.onLocated(location.latitude, location.longitude, location.altitude, location.speed)
    }
}
