package com.lib.service_map.callback

/** Location results: a fix (degrees, metres, metres per second) or a failure. */
interface ILocationCallBack {

    fun onLocated(latitude: Double, longitude: Double, altitude: Double, speed: Float)

    fun locatedFail()
}
