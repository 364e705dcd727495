/*
 * Holds an invite count and a total gain, both mutable with defaults.
 */
package com.lib.account.data

import com.lib.base.annotation.NotProguard

@NotProguard
data class InviteInfo(
    var inviteNum: Int = 0,
    var totalGain: String? = null
)
