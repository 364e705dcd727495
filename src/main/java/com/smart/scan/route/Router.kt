package com.smart.scan.route

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 应用内路由：打开一个路由链接（路径加查询参数，如 /ar/activity/camera?key_type=xx）。
 * 链接里的参数和另给的参数都作为字符串 extra 交给目标页面（FeatureEntryActivity 按 key 读取）。
 */
object Router {

    @JvmStatic
    @JvmOverloads
    fun navigate(link: String, params: Map<String, String>? = null) {
        val uri = Uri.parse(link)
        val path = uri.path ?: return
        val postcard = ARouter.getInstance().build(path)
        for (name in uri.queryParameterNames) {
            postcard.withString(name, uri.getQueryParameter(name))
        }
        params?.forEach { (key, value) -> postcard.withString(key, value) }
        postcard.navigation()
    }

    /** Opens path; the page then goes on to targetLink (MainActivity reads it as "targetLink"). */
    @JvmStatic
    fun navigateWithTarget(path: String, targetLink: String) {
        navigate(path, mapOf("targetLink" to targetLink))
    }

    /** An in-app link, as navigate. */
    @JvmStatic
    fun open(link: String) {
        navigate(link)
    }
}
