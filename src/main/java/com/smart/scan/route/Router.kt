package com.smart.scan.route

import android.content.Intent
import android.net.Uri
import appcontext.AppContextHolder
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.smart.scan.R
import toast.ToastHelper

/**
 * Opens the app's screens by route path or by link: "app://{host}/group/activity/name?k=v" and
 * plain "/group/activity/name" go through ARouter with the query and the given params as string
 * extras; http(s) links open in the browser. A route that is not in the build says the feature is
 * not available yet.
 */
object Router {
    private const val APP_SCHEME = "app://"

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
}
