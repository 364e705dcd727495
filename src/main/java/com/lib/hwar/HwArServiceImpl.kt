/*
 * Exposes AR measuring as a routed service. supportHwAr returns true only when both the engine
 * helper and the support checker agree, and initHwAr hands off to the initializer.
 * startHwArActivity packs the measure type and the request parameters into an Intent for
 * HwArActivity. The two init overrides only pass through to the interface defaults.
 */
package com.lib.hwar

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.service_hwar.IHwArService
import params.RequestParams
import arsupport.HwArSupportChecker
import arinit.HwArInitializer
import arutil.AREngineHelper

@Route(name = "华为AR测量服务", path = "/hwar/service")
class HwArServiceImpl : IHwArService {
    override fun init(context: Context?) {
        super.init(context)
    }

    override fun init(application: Application) {
        super.init(application)
    }

    override fun supportHwAr(context: Context) =
        AREngineHelper.isAvailable(context) && HwArSupportChecker.isSupported()

    override fun initHwAr(context: Context) {
        HwArInitializer.initialize(context)
    }

    override fun isHuaweiProduct(context: Context) = AREngineHelper.isHuaweiDevice()

    override fun startHwArActivity(
        context: Context,
        measureType: String,
        params: RequestParams?
    ) {
        val intent = Intent(context, HwArActivity::class.java).apply {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is Activity)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Only the exact string "1" maps to 1. Any other value, such as "2" or "", becomes 0.
            putExtra("measureType", if (measureType == "1") 1 else 0)
            // A null params still puts the extra, as "", so the receiver always finds a string
            // under this key.
            putExtra("paramsJson", params?.toString() ?: "")
        }
        context.startActivity(intent)
    }
}
