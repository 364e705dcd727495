/*
 * Hosts a map on which the user marks a plot point by point, shows its perimeter and area, and
 * shares a snapshot of the map together with those figures. The map comes from IMapService as an
 * IPlotMeasureView; the activity forwards its own lifecycle calls to that view and registers
 * itself for the map and measurement callbacks. Point changes come back through onPointsChanged,
 * onPerimeterChanged and onAreaChanged, which update the buttons and labels. Saving asks the map
 * for a screenshot; onMapScreenShot draws the result panels and the map image into one bitmap,
 * stores it in the background, then opens sharing on the main thread.
 */
package com.smart.scan.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.icu.text.DecimalFormat
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.callback.ICallback
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.ktx.bindView
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.service_map.IMapService
import com.lib.service_map.PlotMeasureOptions
import com.lib.service_map.callback.IMapCallback
import com.lib.service_map.callback.IPlotMeasureCallback
import com.lib.service_map.view.IPlotMeasureView
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.route.Router
import com.smart.scan.share.ui.ShareHelper
import app.init.AppConfig
import appcontext.AppContextHolder
import ui.loading.LoadingDialog
import executor.TaskExecutor
import navigation.RouteNavigator
import permission.LocationPermission
import app.scan.result.ScanDataManager
import app.scan.result.toFeatureEntryData
import toast.ToastHelper
import util.AreaConverter
import util.ClickGuard
import utils.KeyValueStore
import java.util.HashMap
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@Route(name = "地块测量页面", path = "/ar/activity/plotmeasure")
class PlotMeasureActivity : ImmersiveActivity(), View.OnClickListener, IMapCallback,
    IPlotMeasureCallback {

    companion object {
        @JvmStatic
        fun shareResult(bean: ScanResultBean, tabType: String?) {
            val map = HashMap<String, String>()
            val featureEntryData = bean.toFeatureEntryData()
            featureEntryData.tabType = tabType
            map.putAll(featureEntryData.toOriginMap())
            Router.navigate("/ar/activity/plotmeasure", map)
        }
    }

    /**
     * Route arguments, filled in by RouteNavigator.inject in onCreate; any of them may stay null,
     * and they are copied into the saved result in buildScanResult.
     */
    @Autowired(name = "key_type")
    @JvmField
    var type: String? = null

    @Autowired(name = "key_group")
    @JvmField
    var group: String? = null

    @Autowired(name = "key_group_name")
    @JvmField
    var groupName: String? = null

    @Autowired(name = "key_feature_name")
    @JvmField
    var featureName: String? = null

    @Autowired(name = "key_statistics_type")
    @JvmField
    var statisticsType: String? = null

    @Autowired(name = "tabType")
    @JvmField
    var tabType: String? = null

    private val titleBar by bindView<TitleBar>(R.id.title_bar)
    private val vgResultMu by bindView<ViewGroup>(R.id.vg_result_mu)
    private val tvAreaMu by bindView<TextView>(R.id.tv_area_mu)
    private val vgResult by bindView<ViewGroup>(R.id.vg_result)
    private val tvPerimeter by bindView<TextView>(R.id.tv_perimeter)
    private val tvAreaM by bindView<TextView>(R.id.tv_area_m)
    private val tvAreaHectare by bindView<TextView>(R.id.tv_area_hectare)
    private val flMapContainer by bindView<FrameLayout>(R.id.fl_map_container)
    private val tvClear by bindView<TextView>(R.id.tv_clear)
    private val tvRevoke by bindView<TextView>(R.id.tv_revoke)
    private val tvAdd by bindView<TextView>(R.id.tv_add)
    private val tvSave by bindView<TextView>(R.id.tv_save)
    private val llZoomIn by bindView<LinearLayout>(R.id.ll_zoom_in)
    private val llZoomOut by bindView<LinearLayout>(R.id.ll_zoom_out)
    private val llToggleMode by bindView<LinearLayout>(R.id.ll_toggle_mode)
    private val tvToggleMode by bindView<TextView>(R.id.tv_toggle_mode)

    /**
     * ICU pattern with exactly two decimals and no grouping, so 1234.5 is shown as "1234.50" and 0
     * as "0.00".
     */
    private val decimalFormat = DecimalFormat("0.00")

    /**
     * Stays null when the map service returns no view, so every use goes through a safe call.
     */
    private var plotMeasureView: IPlotMeasureView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val googleKey = AppConfig.gaodeKey
        // Without a map key or a map service the page cannot work, so it shows a toast and closes
        // before any layout or map is created.
        if (googleKey.isNullOrEmpty() || IMapService.getInstance() == null) {
            // the framework requires super.onCreate even when finishing right away
            super.onCreate(savedInstanceState)
            ToastHelper.show(R.string.not_support_this_function)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        // initMap adds the map into flMapContainer, so the layout has to be set first; injection
        // runs before it so the route arguments are available later.
        setContentView(R.layout.activity_plot_measure)
        RouteNavigator.getInstance().inject(this)
        initMap(savedInstanceState)
        LocationPermission.request(this, object : ICallback<Boolean> {

            override fun onResult(data: Boolean?) {
                // The result of the request is ignored, so locate is tried whether or not
                // permission was granted.
                plotMeasureView?.locate()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        plotMeasureView?.onResume()
        // Unlike the request in onCreate, this only checks, and locates only on an explicit true,
        // e.g. after returning from settings with permission granted.
        LocationPermission.check(this, object : ICallback<Boolean> {

            override fun onResult(res: Boolean?) {
                if (res == true) {
                    plotMeasureView?.locate()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        plotMeasureView?.onPause()
    }

    override fun onDestroy() {
        // Points are cleared before the map view is destroyed, and both happen before
        // super.onDestroy.
        plotMeasureView?.clear()
        plotMeasureView?.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        plotMeasureView?.onSaveInstanceState(outState)
    }

    private fun initMap(savedInstanceState: Bundle?) {
        // When both lastLat and lastLng are stored under "scan", the map opens at that position;
        // if either is missing, null options are passed. The 0.0 defaults are never used, because
        // both keys were just checked.
        val plotMeasureView = IMapService.getInstance()?.getPlotMeasureView(
            this,
            if (KeyValueStore.contains(
                    "scan",
                    "lastLat"
                )
                && KeyValueStore.contains(
                    "scan",
                    "lastLng"
                )
            ) {
                PlotMeasureOptions(
                    KeyValueStore.getDouble(
                        "scan",
                        "lastLat", 0.0
                    ),
                    KeyValueStore.getDouble(
                        "scan",
                        "lastLng", 0.0
                    )
                )
            } else {
                null
            }
        )
        if (plotMeasureView != null) {
            this.plotMeasureView = plotMeasureView
            // The map view gets onCreate with the saved state before it is attached and before the
            // callbacks are registered.
            plotMeasureView.onCreate(savedInstanceState)
            flMapContainer.addView(
                plotMeasureView.mapView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            plotMeasureView.setMapCallback(this)
            plotMeasureView.setMeasureCallback(this)
        }
        // Undo, clear and save start disabled because no point exists yet; onPointsChanged enables
        // them.
        tvRevoke.setEnabledWithAlpha(false)
        tvClear.setEnabledWithAlpha(false)
        tvSave.setEnabledWithAlpha(false)
        tvClear.setOnClickListener(this)
        tvRevoke.setOnClickListener(this)
        tvAdd.setOnClickListener(this)
        tvSave.setOnClickListener(this)
        llZoomIn.setOnClickListener(this)
        llZoomOut.setOnClickListener(this)
        llToggleMode.setOnClickListener(this)
    }

    /**
     * Stores the latest fix so that the next initMap can open the map there.
     */
    override fun onLocated(lat: Double, lng: Double) {
        KeyValueStore.putDouble(
            "scan",
            "lastLat", lat
        )
        KeyValueStore.putDouble(
            "scan",
            "lastLng", lng
        )
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // Repeated taps within ClickGuard's window are dropped, so one tap cannot add two points
        // or start two saves.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.tv_clear -> plotMeasureView?.clear()
            R.id.tv_revoke -> plotMeasureView?.revoke()
            R.id.tv_add -> addPoint()
            R.id.tv_save -> {
                requestScreenShot()
            }

            R.id.ll_zoom_in -> plotMeasureView?.zoomIn()
            R.id.ll_zoom_out -> plotMeasureView?.zoomOut()
            R.id.ll_toggle_mode -> {
                toggleMapType()
            }
        }
    }

    private fun View.setEnabledWithAlpha(enable: Boolean) {
        isEnabled = enable
        // A disabled button is drawn at 20% opacity.
        alpha = if (enable) 1f else 0.2f
    }

    /**
     * Undo and clear need at least one point, save needs at least two: with size 1 only undo and
     * clear are enabled, and from size 2 all three are.
     */
    override fun onPointsChanged(size: Int) {
        tvRevoke.setEnabledWithAlpha(size > 0)
        tvClear.setEnabledWithAlpha(size > 0)
        tvSave.setEnabledWithAlpha(size > 1)
    }

    override fun onPerimeterChanged(meters: Float) {
        tvPerimeter.text = decimalFormat.format(meters).toString() + " 米"
    }

    /**
     * The value is an area despite the parameter name; the square-meter figure is also converted
     * to hectares and mu, and the mu label gets no unit suffix.
     */
    override fun onAreaChanged(meters: Float) {
        tvAreaM.text = decimalFormat.format(meters).toString() + " 平方米"
        tvAreaHectare.text =
            decimalFormat.format(AreaConverter.toHectare(meters)).toString() + " 公顷"
        tvAreaMu.text = decimalFormat.format(AreaConverter.toMu(meters)).toString()
    }

    private fun addPoint() {
        // The point is added only inside the block given to Router.route with the current
        // type, statisticsType and tabType.
        Router.route(
            type,
            statisticsType,
            statisticsType,
            tabType,
        ) {
            // Adds the point at the map view's center. Because a View's y is top plus
            // translationY, the y value reduces to height / 2 plus translationY; a 1000×1200 view
            // with no translation gives (left + 500, 600).
            plotMeasureView?.mapView?.let { mapView ->
                val x = (mapView.x + mapView.width / 2f)
                val y = ((mapView.y + mapView.height / 2f) - mapView.top)
                plotMeasureView?.add(x, y)
            }
        }
    }

    private fun toggleMapType() {
        // The selected state is flipped first, so it already holds the new mode: selected sets the
        // satellite label, type 1 and shows map text; unselected sets the 2D label, type 0 and
        // hides map text.
        tvToggleMode.isSelected = !tvToggleMode.isSelected
        plotMeasureView?.setMapType(
            if (tvToggleMode.isSelected) {
                tvToggleMode.text = "卫星"
                1
            } else {
                tvToggleMode.text = "2D"
                0
            }
        )
        plotMeasureView?.showMapText(tvToggleMode.isSelected)
    }

    private fun requestScreenShot() {
        // The map returns the image through onMapScreenShot.
        plotMeasureView?.getMapScreenShot()
    }

    override fun onMapScreenShot(bitmap: Bitmap?, mapType: Int) {
        // A null screenshot ends the save quietly, before any loading dialog is shown.
        if (bitmap == null) {
            return
        }
        val loading = LoadingDialog.show(this)
        val width = bitmap.width
        // Panels are scaled by the ratio of screenshot width to vgResult width, e.g. 1080 / 540
        // gives 2.
        val scale = width / vgResult.width.toFloat()
        // The canvas has the screenshot's width and enough height for both result panels plus the
        // map image, on a white background.
        val height = Math.ceil(((vgResultMu.height + vgResult.height) * scale).toDouble()).toInt() + bitmap.height
        val targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        targetBitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(targetBitmap)
        val saveCount = canvas.save()
        val dx0 = (width - vgResultMu.width * scale) / 2f
        canvas.translate(dx0, 0f)
        canvas.scale(scale, scale)
        vgResultMu.draw(canvas)
        canvas.restoreToCount(saveCount)
        canvas.save()
        val dx = (width - vgResult.width * scale) / 2f
        val dY = vgResultMu.height * scale
        canvas.translate(
            dx,
            dY
        )
        canvas.scale(
            scale,
            scale
        )
        vgResult.draw(canvas)
        canvas.restoreToCount(saveCount)
        // The map screenshot is drawn last, below both result panels.
        canvas.drawBitmap(bitmap, 0f, dY + vgResult.height * scale, null)

        // Restoring the save count drops all the translations and scales, and setBitmap(null)
        // detaches the canvas from targetBitmap before the bitmap is handed to the background
        // task.
        canvas.restoreToCount(saveCount)
        canvas.setBitmap(null)

        // Building and storing the result runs off the main thread; the dialog is dismissed and
        // sharing starts back on the main thread.
        TaskExecutor.runInBackground {
            val bean = buildScanResult(targetBitmap)
            TaskExecutor.runOnMainThread { dismissAndShare(loading, bean) }
        }
    }

    private fun buildScanResult(bitmap: Bitmap): ScanResultBean {
        // Uses the application context, so the background work holds no reference to the activity.
        val context = AppContextHolder.getContext()
        val featureEntryData = FeatureEntryData()
        featureEntryData.groupType = group
        featureEntryData.groupName = groupName
        featureEntryData.featureName = featureName
        featureEntryData.type = type
        featureEntryData.statisticsType = statisticsType
        featureEntryData.tabType = tabType
        val bean =
            ScanDataManager.createBeanFromBitmap(context, bitmap, featureEntryData, 2)
        // The new bean is marked completed (type 3), keeping its own source, and that returned
        // bean is what gets shared.
        return ScanDataManager.updateState(
            bean,
            bean.source,
            ScanResultBean.TYPE_3
        )
    }

    private fun dismissAndShare(loading: LoadingDialog?, resultBean: ScanResultBean) {
        // The dialog reference may be null, so it is dismissed with a safe call before the share
        // sheet opens.
        loading?.dismiss()
        ShareHelper.shareScanResult(
            this,
            resultBean
        )
    }
}
