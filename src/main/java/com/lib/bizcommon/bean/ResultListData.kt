package com.lib.bizcommon.bean

import com.lib.base.annotation.NotProguard

/** Answer of /app/feature/result/list: the records as added (see [AddOneResultReqData]). */
@NotProguard
data class ResultListData(
    var list: List<ResultItem>? = null,
    var total: Int = 0
) {
    @NotProguard
    data class ResultItem(
        var id: String? = null,
        var featureType: String? = null,
        var time: Long = 0,
        var json: String? = null
    )
}
