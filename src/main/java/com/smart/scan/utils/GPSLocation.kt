package com.smart.scan.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import app.init.ctx
import com.lib.service_map.callback.ILocationCallBack

/**
 * The device's own GPS receiver (Android LocationManager, GPS provider), beside the map module's
 * location manager: start() asks for updates every second and each fix (latitude, longitude,
 * altitude, speed) goes to every callback added; without location permission they hear a failure.
 */
class GPSLocation private constructor() : LocationListener {

    private val callbacks = LinkedHashSet<ILocationCallBack>()

    fun addCallback(callBack: ILocationCallBack) {
        callbacks.add(callBack)
    }

    fun removeCallback(callBack: ILocationCallBack) {
        callbacks.remove(callBack)
        if (callbacks.isEmpty()) {
            (ctx().getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.removeUpdates(this)
        }
    }

    @SuppressLint("MissingPermission")
    fun start() {
        val manager = ctx().getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper())
        } catch (e: Exception) {
            callbacks.toList().forEach { it.locatedFail() }
        }
    }

    override fun onLocationChanged(location: Location) {
        callbacks.toList().forEach { it.onLocated(location.latitude, location.longitude, location.altitude, location.speed) }
    }

    companion object {
        private val INSTANCE by lazy { GPSLocation() }

        @JvmStatic
        fun instance(): GPSLocation = INSTANCE
    }
}
