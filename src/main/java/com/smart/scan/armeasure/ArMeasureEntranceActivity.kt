/*
 * Serves as an entry point for AR measurement that shows no screen of its own: it receives routing
 * extras, picks an AR path and finishes at once. The companion launch turns a ScanResultBean into
 * an extras map and routes to this activity's path. onCreate injects those extras into the
 * @Autowired fields, and getFeatureJson packs them into request params for the AR service. Devices
 * that cannot run AR get ArMeasurePromptDialog instead, and every branch of onCreate ends in
 * finish().
 */
package com.smart.scan.armeasure

import launcher.RouteLauncher

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.service_armeasure.IArMeasureService
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.route.Router

import java.util.HashMap

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import params.RequestParams

import toast.ToastHelper

import app.scan.result.toFeatureEntryData

import appcontext.AppContextHolder

@Route(name = "AR测距页面", path = "/ar/activity/armeasure")
class ArMeasureEntranceActivity : ImmersiveActivity() {

    @JvmField
    @Autowired(name = "key_group")
    var group: String? = null

    @JvmField
    @Autowired(name = "key_group_name")
    var groupName: String? = null

    @JvmField
    @Autowired(name = "key_type")
    var type: String? = null

    @JvmField
    @Autowired(name = "key_feature_name")
    var featureName: String? = null

    @JvmField
    @Autowired(name = "key_statistics_type")
    var statisticsType: String? = null

    @JvmField
    @Autowired(name = "tabType")
    var tabType: String? = null

    /**
     * Defaults to "0". The injector keeps this value when the extra is absent, so a route without
     * measureType still yields "0".
     */
    @JvmField
    @Autowired(name = "measureType")
    var measureType: String? = "0"

    companion object {
        @JvmStatic
        fun launch(bean: ScanResultBean, tabType: String?) {
            // key_check_vip is always "1", and measureType is always written, so this entry never
            // relies on the field default. For example, a question that contains the keyword gives
            // "1", and a null question gives "0".
            val data = HashMap<String, String>()
            // tabType is set on the entry data before toOriginMap, so the argument travels in the
            // same map as the other feature fields.
            val feature = bean.toFeatureEntryData().apply { this.tabType = tabType }
            data.putAll(feature.toOriginMap())
            data["key_check_vip"] = "1"
            // 问题含"测高"时 measureType 为 1，否则为 0
            val question = bean.question
            if (question != null && question.contains("测高")) {
                data["measureType"] = "1"
            } else {
                data["measureType"] = "0"
            }
            Router.startOnly("/ar/activity/armeasure", data)
        }
    }

    /**
     * Reads the injected fields, so it returns nulls if called before inject. onCreate calls it
     * only after inject.
     */
    fun getFeatureJson(): RequestParams {
        return FeatureEntryData(
            group,
            groupName,
            featureName,
            type,
            statisticsType = statisticsType,
            tabType = tabType
        ).toJsonObject()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The service is checked before injection. When the service is null, the method returns
        // early and leaves the fields uninjected.
        val service = IArMeasureService.getService()
        if (service == null) {
            ToastHelper.show(R.string.not_support_this_function)
            finish()
            return
        }
        RouteLauncher.getInstance().inject(this)
        // There are four outcomes. isHuaweiProduct with supportHwAr starts that activity, and it
        // is the only path given measureType. isHuaweiProduct without support opens the prompt
        // with isHuawei true. Any other device with supportAr false opens the default prompt.
        // Otherwise startArCoreActivity runs.
        if (service.isHuaweiProduct(AppContextHolder.getContext())) {
            if (service.supportHwAr(AppContextHolder.getContext())) {
                service.startHwArActivity(
                    AppContextHolder.getContext(),
                    measureType ?: "0",
                    getFeatureJson()
                )
                finish()
            } else {
                ArMeasurePromptDialog.start(true)
                finish()
            }
        } else if (!service.supportAr(AppContextHolder.getContext())) {
            ArMeasurePromptDialog.start()
            finish()
        } else {
            service.startArCoreActivity(AppContextHolder.getContext(), getFeatureJson())
            finish()
        }
    }
}
