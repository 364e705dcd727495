/*
 * Exposes app configuration to other modules as the ARouter service at /config/service; every
 * getter forwards to AppConfig except isDev, which always returns false.
 */
package com.smart.scan.route.service

import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.main_service.IConfigService
import app.init.AppConfig

/**
 * Config Service 实现
 *
 * 提供各种配置信息
 */
@Route(path = "/config/service", name = "配置服务")
class ConfigServiceImpl : IConfigService {

    override fun isDev(): Boolean = false
    override fun getWxAppId(): String = AppConfig.wxAppId
    override fun getUCAesKey(): String = AppConfig.getAesKey()
    override fun getUCAesIv(): String = AppConfig.getAesIv()
    override fun getUCSignKey(): String = AppConfig.getUcKey()
    override fun getUCMid(): String = AppConfig.accountMid
}
