package com.lib.account.data

/** Answer of /app/user/info: the signed-in user's profile and VIP state (AccountStore keeps it). */
data class UserInfoData(
    var uid: String? = null,
    var userNo: String? = null,
    var passid: Int = 0,
    var nickname: String? = null,
    var avatar: String? = null,
    var vipStatus: Int = 0,
    var vipStartDate: String? = null,
    var vipEndDate: String? = null,
    var vipPlan: String? = null,
    var isNew: Boolean = false,
    var isNewDevice: Boolean = false,
    var isAdult: Boolean = false,
    var upgradeVip: UpgradeVip? = null
)
