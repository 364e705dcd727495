package com.lib.bizcommon.bean

import com.lib.base.annotation.NotProguard

/** Body of /app/feature/result/add: the feature, its time (ms) and the result as JSON text. */
@NotProguard
data class AddOneResultReqData(
    var featureType: String,
    var time: Long,
    var json: String
)
