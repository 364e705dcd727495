package com.lib.bizcommon.bean

import com.lib.base.annotation.NotProguard

/** Body of /app/feature/result/list: the records of one feature, one page at a time. */
@NotProguard
data class FetchResultListReqData(
    var featureType: String?,
    var page: Int = 1,
    var pageSize: Int = 20
)
