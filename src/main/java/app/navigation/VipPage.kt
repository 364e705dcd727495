package app.navigation

import com.smart.scan.route.Router
import links.VipLinks

/**
 * Opens the VIP page, reporting where it was opened from.
 */
fun openVipPage(source: String) {
    Router.open(VipLinks.getVipUrl(), mapOf("key_statistics_type" to source))
}
