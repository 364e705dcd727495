package com.lib.bizcommon.bean

import com.lib.base.annotation.NotProguard

/** Body of /app/upload/url: what is about to be uploaded. */
@NotProguard
data class GetUploadUrlRequestData(
    var type: String?,
    var statisticsType: String?,
    var fileName: String,
    var mimeType: String,
    var fileSize: Long
)
