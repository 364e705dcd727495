package links

/**
 * Links of the VIP pages. The VIP page is the app's own VIP screen route.
 */
object VipLinks {
    private const val VIP_PAGE = "/vip/activity/main"

    val helper: VipLinks
        get() = this

    @JvmStatic
    fun getVipLink(): String = VIP_PAGE

    @JvmStatic
    fun getVipUrl(): String = VIP_PAGE
}
