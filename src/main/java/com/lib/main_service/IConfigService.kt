/*
 * Declares the configuration contract that callers fetch with opt() from ServiceLocator under
 * "/config/service". The cast throws if the lookup yields anything but an IConfigService. Every
 * other member is an abstract getter the registered implementation must supply.
 */
package com.lib.main_service

import android.app.Application
import android.content.Context
import com.lib.service.services.IBaseService
import service.ServiceLocator

interface IConfigService : IBaseService {

    companion object {
        @JvmStatic
        fun opt(): IConfigService {
            return ServiceLocator.find("/config/service") as IConfigService
        }
    }

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun init(application: Application) {
        super.init(application)
    }

    /**
     * 获取环境配置
     */
    fun isDev(): Boolean

    fun getWxAppId(): String

    fun getUCAesKey(): String
    fun getUCAesIv(): String
    fun getUCSignKey(): String
    fun getUCMid(): String
}
