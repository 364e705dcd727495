/*
 * Plugs JsonConverter into ARouter as its SerializationService at /ar/service/serial, so objects
 * passed between modules are converted to JSON and back. Each method delegates directly, and init
 * needs no setup.
 */
package com.smart.scan.route.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import java.lang.reflect.Type
import jsonutil.JsonConverter

/**
 * Serialization Service 实现
 *
 * 提供 JSON 序列化/反序列化功能，供 ARouter 模块间数据传递使用
 */
@Route(path = "/ar/service/serial", name = "序列化服务")
class SerializationServiceImpl : SerializationService {

    override fun init(context: Context?) {}

    @Deprecated("Deprecated in Java")
    override fun <T> json2Object(input: String?, clazz: Class<T>?): T {
        return JsonConverter.fromJson(input, clazz)
    }

    override fun object2Json(instance: Any?): String {
        return JsonConverter.convert2Json(instance)
    }

    override fun <T> parseObject(input: String?, clazz: Type?): T {
        return JsonConverter.parseObject(input, clazz)
    }
}
