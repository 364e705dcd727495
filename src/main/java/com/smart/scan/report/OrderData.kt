/*
 * Describes one purchase order; every field has a default, so an absent value stays empty or zero.
 * limitedTimeS is bound to the serialized key limitedTime.
 */
package com.smart.scan.report

import com.google.gson.annotations.SerializedName
import com.lib.base.annotation.NotProguard

@NotProguard
data class OrderData(
    var orderNo: String? = "",//订单号
    var amount: Int = 0,//价格
    var payAt: String? = "",//下单时间
    var vipType: String? = "",
    var source: String? = "",//来源渠道
    var isFirst: String? = "",
    var tabType: String? = "",
    @SerializedName("isLimitedTime")
    var isLimitedTime: String? = "",//是否限时购买
    @SerializedName("limitedTime")
    var limitedTimeS: String? = ""
)
