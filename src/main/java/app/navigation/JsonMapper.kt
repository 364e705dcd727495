/*
 * Turns any object into a map by serializing it to JSON, parsing that into a RequestParams, and
 * copying out the value of each top-level key.
 */
package app.navigation

import kotlin.jvm.JvmStatic

import params.RequestParams
import jsonutil.JsonConverter

/**
 * 对象转Map工具类
 */
object JsonMapper {
    /**
     * 将对象转换为Map
     * @param obj 任意对象
     * @return Map<String, Any> 参数Map
     */
    @JvmStatic
    fun toMap(obj: Any): Map<String, Any> {
        val jo = JsonConverter.fromJson(JsonConverter.toJson(obj), RequestParams::class.java)
        val hash = HashMap<String, Any>()
        for (str in jo.keySet()) {
            hash[str] = jo[str].getValue()
        }
        return hash
    }
}
