package com.lib.bizcommon.bean

import com.lib.base.annotation.NotProguard

/** An uploaded file: its server reference. */
@NotProguard
data class UploadFileData(var file: String?)
