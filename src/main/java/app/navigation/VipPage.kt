package app.navigation

/**
 * Opens the VIP page, reporting where it was opened from.
 */
fun openVipPage(source: String) {
    openVipWithStats(source)
}
