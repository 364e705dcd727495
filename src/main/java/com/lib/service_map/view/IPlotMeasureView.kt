package com.lib.service_map.view

import android.os.Bundle
import android.view.View
import com.lib.service_map.callback.IMapCallback
import com.lib.service_map.callback.IPlotMeasureCallback

/**
 * A map on which the user marks the corners of a plot; it reports points, perimeter and area.
 * The host forwards its lifecycle to it and adds [mapView] to its layout.
 */
interface IPlotMeasureView {

    val mapView: View

    fun onCreate(savedInstanceState: Bundle?)

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun onSaveInstanceState(outState: Bundle)

    fun setMapCallback(callback: IMapCallback?)

    fun setMeasureCallback(callback: IPlotMeasureCallback?)

    /** Moves the map to the user's position. */
    fun locate()

    fun clear()

    /** Removes the last point. */
    fun revoke()

    /** Adds a point at the given screen position of [mapView]. */
    fun add(x: Float, y: Float)

    fun zoomIn()

    fun zoomOut()

    /** 0: normal map, 1: satellite. */
    fun setMapType(type: Int)

    fun showMapText(show: Boolean)

    /** Takes a screenshot of the map, delivered to IMapCallback.onMapScreenShot. */
    fun getMapScreenShot()
}
