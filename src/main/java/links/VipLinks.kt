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

    /** The customer-service web page, served beside the app's API. */
    @JvmStatic
    fun getCustomerServiceUrl(): String = ScanConfig.getBaseUrl().trimEnd('/') + "/h5/customer-service"
}
