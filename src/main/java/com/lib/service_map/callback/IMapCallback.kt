package com.lib.service_map.callback

import android.graphics.Bitmap

/** Events of the map: the user's position was found; a requested screenshot is ready. */
interface IMapCallback {

    fun onLocated(lat: Double, lng: Double)

    /** [bitmap] is null when the screenshot failed; [mapType] is the map type it was taken in. */
    fun onMapScreenShot(bitmap: Bitmap?, mapType: Int)
}
