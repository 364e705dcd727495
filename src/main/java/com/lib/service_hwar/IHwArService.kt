package com.lib.service_hwar

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.service.services.IBaseService
import params.RequestParams

/** Huawei AR Engine measuring module service: device and engine checks, and starting its measuring screen. */
interface IHwArService : IBaseService {

    fun supportHwAr(context: Context): Boolean

    fun initHwAr(context: Context)

    fun isHuaweiProduct(context: Context): Boolean

    fun startHwArActivity(context: Context, measureType: String, params: RequestParams?)

    companion object {
        const val PATH = "/hwar/service"

        /** The Huawei AR service, or null when the module is absent. */
        @JvmStatic
        fun get(): IHwArService? = ARouter.getInstance().build(PATH).navigation() as? IHwArService
    }
}
