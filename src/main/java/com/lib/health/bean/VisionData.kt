package com.lib.health.bean

import com.lib.bizcommon.func.ResultContentData

/** An eye-test result: vision level (e.g. 5.0), score and degree. */
data class VisionData(
    var level: Float? = null,
    var core: Float? = null,
    var degree: Float? = null
) : ResultContentData
