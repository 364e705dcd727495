/*
 * Registers the map service under "/map/service". Each getter builds a new location manager or
 * plot-measure view from the caller's context and options on every call, so no instance is shared
 * between callers.
 */
package com.lib.map

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.service_map.IMapService
import com.lib.service_map.PlotMeasureOptions
import com.lib.service_map.location.ILocationManager
import com.lib.service_map.view.IPlotMeasureView
import maps.LocationManagerImpl
import maps.PlotMeasureViewImpl

@Route(name = "地图服务", path = "/map/service")
class MapServiceImpl : IMapService {
    /**
     * This does not call super.init(context). The map SDK in the build (3dmap 8.0.0) predates the
     * privacy-state calls (MapsInitializer.updatePrivacyShow/updatePrivacyAgree) and needs none.
     */
    override fun init(context: Context?) {
    }

    /**
     * Unlike the context overload above, the application overload still runs the interface
     * default.
     */
    override fun init(application: Application) {
        super.init(application)
    }

    override fun getLocationManager(context: Context): ILocationManager {
        return LocationManagerImpl(context)
    }

    override fun getPlotMeasureView(
        context: Context,
        options: PlotMeasureOptions?
    ): IPlotMeasureView {
        return PlotMeasureViewImpl(context, options)
    }
}
