package scheme

/** Whether a link is one of the app's own ("app://{host}/group/activity/name?..."), opened by the router. */
object SchemeMatcher {
    private const val APP_SCHEME = "app://"

    @JvmStatic
    fun isAppScheme(link: String?): Boolean = link != null && link.startsWith(APP_SCHEME, ignoreCase = true)
}
