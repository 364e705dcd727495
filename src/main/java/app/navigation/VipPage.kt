package app.navigation

/**
 * Opens the VIP page, reporting where it was opened from.
 */
fun openVipPage(source: String) {
    // the VIP screen has no route: it opens as openVipWithStats opens it
    openVipWithStats(source)
}
