/*
 * Answers AR support questions and starts the matching measuring screen. Huawei devices are routed
 * to IHwArService, and all others go to the ARCore check and ArMeasureActivity. Every Huawei call
 * falls back to false or does nothing when IHwArService.get() returns null.
 */
package com.lib.armeasure

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.service_armeasure.IArMeasureService
import com.lib.service_armeasure.IArMeasureType
import com.lib.service_hwar.IHwArService
import params.RequestParams
import arsupport.ServiceLocator

@Route(path = "/armeasure/service", name = "AR测量服务")
class ArMeasureServiceImpl : IArMeasureService {

    override fun supportAr(context: Context): Boolean {
        // If IHwArService is absent, isHuaweiProduct returns false, so the ARCore check decides.
        return if (isHuaweiProduct(context)) {
            supportHwAr(context)
        } else {
            ServiceLocator.isArCoreSupported(context)
        }
    }

    override fun supportHwAr(context: Context): Boolean {
        return IHwArService.get()?.supportHwAr(context) ?: false
    }

    override fun isHuaweiProduct(context: Context): Boolean {
        return IHwArService.get()?.isHuaweiProduct(context) ?: false
    }

    override fun initHwAr(context: Context) {
        IHwArService.get()?.initHwAr(context)
    }

    override fun startHwArActivity(context: Context, @IArMeasureType measureType: String, params: RequestParams?) {
        IHwArService.get()?.startHwArActivity(context, measureType, params)
    }

    override fun startArCoreActivity(context: Context, params: RequestParams?) {
        // The extra key must match the one ArMeasureActivity reads in onCreate. Null params become
        // an empty string rather than a missing extra.
        val intent = Intent(context, ArMeasureActivity::class.java)
        // 非 Activity 的 Context 启动时需要 NEW_TASK
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        /**
         * @note 传参数给 ArMeasureActivity 使用
         */
        intent.putExtra("paramsJson", params?.toString() ?: "")
        context.startActivity(intent)
    }
}
