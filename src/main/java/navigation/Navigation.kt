package navigation

import app.navigation.openVipPage

/**
 * Screen openers called by pages outside app.navigation.
 */
object Navigation {

    /** Opens the VIP center, reporting where it was opened from. */
    fun toVipCenterActivity(source: String) = openVipPage(source)
}
