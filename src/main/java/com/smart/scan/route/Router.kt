package com.smart.scan.route

import android.content.Intent
import service.ServiceLocator
import android.net.Uri
import app.navigation.openVipPage
import appcontext.AppContextHolder
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.remote.RequestCallback
import com.smart.scan.R
import com.smart.scan.api.ScanRequests
import com.smart.scan.vip.VipActivity
import links.VipLinks
import toast.ToastHelper

/**
 * 应用内路由：打开一个路由链接（路径加查询参数，如 /ar/activity/camera?key_type=xx）。
 * 链接里的参数和另给的参数都作为字符串 extra 交给目标页面（FeatureEntryActivity 按 key 读取）。
 * open() also takes links of the app's scheme and web links: "app://{host}/group/activity/name?k=v" and
 * plain "/group/activity/name" go through ARouter with the query and the given params as string
 * extras; http(s) links open in the browser. A route that is not in the build says the feature is
 * not available yet.
 */
object Router {
    private const val APP_SCHEME = "app://"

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

    /** Starts the route with the given string extras, no further checks. */
    @JvmStatic
    fun startOnly(path: String, data: Map<String, String>) = navigate(path, data)

    /** An app link (see [open]) with extra parameters. */
    @JvmStatic
    fun deeplink(link: String?, extra: Map<String, String>?) = open(link, extra)

    /** Runs [callback] for a VIP user; anyone else is sent to the VIP page. */
    @JvmStatic
    fun checkVipAndGo(key: String?, statisticsType: String?, groupName: String?, tabType: String?, callback: () -> Unit) {
        if (ServiceLocator.getUserService().isVip()) {
            callback()
        } else {
            VipActivity.launch(VipLinks.getVipUrl(), null)
        }
    }

    @JvmStatic
    fun open(link: String?) = open(link, null)

    @JvmStatic
    fun open(link: String?, params: Map<String, String?>?) {
        if (link.isNullOrEmpty()) return
        val context = AppContextHolder.getContext()
        if (link.startsWith("http://") || link.startsWith("https://")) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        }
        val route = if (link.startsWith(APP_SCHEME)) link.substring(link.indexOf('/', APP_SCHEME.length).coerceAtLeast(0)) else link
        val query = route.indexOf('?')
        val postcard = ARouter.getInstance().build(if (query >= 0) route.substring(0, query) else route)
        if (query >= 0) {
            for (pair in route.substring(query + 1).split('&')) {
                val eq = pair.indexOf('=')
                if (eq > 0) postcard.withString(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)))
            }
        }
        params?.forEach { (key, value) -> postcard.withString(key, value) }
        postcard.navigation(context, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {
            }

            override fun onLost(postcard: Postcard?) {
                ToastHelper.show(R.string.home_feature_upcoming)
            }
        })
    }

    /**
     * Runs [action] once the server grants the feature [featureCode] (feature auth, from [authFrom]); a refusal
     * (not VIP, no free uses left) opens the VIP page instead, reporting [statisticsType] as its source.
     */
    @JvmStatic
    fun route(featureCode: String?, authFrom: String?, statisticsType: String?, tabType: String?, action: () -> Any?) {
        ScanRequests.featureAuth2(featureCode, authFrom, object : RequestCallback<Any> {
            override fun onSuccess(data: Any?) {
                action()
            }

            override fun onFail(errorCode: Int, exception: String?) {
                openVipPage(statisticsType ?: "")
            }
        })
    }
}
