package com.lib.service_map

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.service.services.IBaseService
import com.lib.service_map.location.ILocationManager
import com.lib.service_map.view.IPlotMeasureView

/**
 * Map module service (route /map/service): location and the plot-measuring map view.
 */
interface IMapService : IBaseService {

    fun getLocationManager(context: Context): ILocationManager

    fun getPlotMeasureView(context: Context, options: PlotMeasureOptions?): IPlotMeasureView

    companion object {
        const val PATH = "/map/service"

        /** The map service, or null when the map module is absent. */
        @JvmStatic
        fun getInstance(): IMapService? =
            ARouter.getInstance().build(PATH).navigation() as? IMapService

        /** The map service; the caller knows the map module is present. */
        @JvmStatic
        fun instance(): IMapService =
            getInstance() ?: throw IllegalStateException("no service at $PATH")
    }
}
