package deeplink

import scheme.SchemeMatcher

/** Recognises the app's own links ("app://{host}/group/activity/name?..."), which the router opens. */
object DeeplinkParser {

    @JvmStatic
    fun isDeeplink(url: String?): Boolean = SchemeMatcher.isAppScheme(url)
}
