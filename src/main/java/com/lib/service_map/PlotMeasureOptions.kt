package com.lib.service_map

/** Where the plot-measuring map opens: latitude and longitude. */
data class PlotMeasureOptions(val lat: Double, val lng: Double)
