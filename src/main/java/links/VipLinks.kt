package links

import com.smart.scan.api.ScanConfig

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

    /** The server's web pages (call centre, legal texts), on the API host. */
    private fun page(name: String) = ScanConfig.getBaseUrl().trimEnd('/') + "/h5/" + name

    @JvmStatic
    fun getCallCenterUrl(): String = page("callcenter")

    @JvmStatic
    fun getCustomerServiceUrl(): String = getCallCenterUrl()

    @JvmStatic
    fun getTeenagerUrl(): String = page("teenager")

    @JvmStatic
    fun getUserSecretUrl(): String = page("privacy")

    @JvmStatic
    fun getKidsPrivacyUrl(): String = page("kidsprivacy")

    @JvmStatic
    fun getSummaryUrl(): String = page("summary")

    @JvmStatic
    fun getUserAgreementUrl(): String = page("agreement")
}
