package com.lib.service_armeasure

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.service.services.IBaseService
import params.RequestParams

/**
 * AR measuring module service: whether the device supports AR (ARCore or Huawei AR Engine) and
 * starting the measuring screens.
 */
interface IArMeasureService : IBaseService {

    fun supportAr(context: Context): Boolean

    fun supportHwAr(context: Context): Boolean

    fun isHuaweiProduct(context: Context): Boolean

    fun initHwAr(context: Context)

    fun startHwArActivity(context: Context, @IArMeasureType measureType: String, params: RequestParams?)

    fun startArCoreActivity(context: Context, params: RequestParams?)

    companion object {
        const val PATH = "/armeasure/service"

        /** The AR measure service, or null when the module is absent. */
        @JvmStatic
        fun opt(): IArMeasureService? = ARouter.getInstance().build(PATH).navigation() as? IArMeasureService

        @JvmStatic
        fun getService(): IArMeasureService? = opt()
    }
}
