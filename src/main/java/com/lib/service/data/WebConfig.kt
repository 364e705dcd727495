package com.lib.service.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * How a web page is shown: immersive status bar, extra parameters, title bar (fixed title or
 * the page's own), status-bar font, common query parameters, long-click, background, headers and
 * POST data. Set through the constructor or the chainable calls.
 */
class WebConfig(
    var immersiveStatusBar: Boolean = true,
    var extras: MutableMap<String, String>? = null,
    var showTitleBar: Boolean = false,
    var statusBarFontDark: Boolean = false,
    var title: String? = null,
    var autoTitle: Boolean = false,
    var appendCommonParams: Boolean = true,
    var forbidSysLongClick: Boolean = false,
    var isBgTransparent: Boolean = false,
    var headers: Map<String, String>? = null,
    var postData: String? = null
) {

    /** A config whose extras are the given JSON object (string to string). */
    constructor(extrasJson: String?) : this() {
        if (!extrasJson.isNullOrEmpty()) {
            val map: Map<String, String>? =
                Gson().fromJson(extrasJson, object : TypeToken<Map<String, String>>() {}.type)
            map?.let { extras = LinkedHashMap(it) }
        }
    }

    fun immersiveStatusBar(value: Boolean) = apply { immersiveStatusBar = value }

    fun showTitleBar(value: Boolean) = apply { showTitleBar = value }

    fun statusBarFontDark(value: Boolean) = apply { statusBarFontDark = value }

    fun title(value: String?) = apply { title = value }

    fun autoTitle(value: Boolean) = apply { autoTitle = value }

    fun appendCommonParams(value: Boolean) = apply { appendCommonParams = value }

    fun forbidSysLongClick(value: Boolean) = apply { forbidSysLongClick = value }

    fun bgTransparent(value: Boolean) = apply { isBgTransparent = value }

    /** Adds extra parameters given as key, value, key, value, ... */
    fun extras(vararg keyValues: String) = apply {
        val map = extras ?: LinkedHashMap<String, String>().also { extras = it }
        var i = 0
        while (i + 1 < keyValues.size) {
            map[keyValues[i]] = keyValues[i + 1]
            i += 2
        }
    }

    companion object {
        @JvmStatic
        fun create() = WebConfig()
    }
}
