package com.lib.service_map.callback

/** Changes of the measured plot: number of points, perimeter (m) and area (m²). */
interface IPlotMeasureCallback {

    fun onPointsChanged(size: Int)

    fun onPerimeterChanged(meters: Float)

    fun onAreaChanged(meters: Float)
}
