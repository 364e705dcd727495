package com.lib.bizcommon.bean

import com.lib.base.annotation.NotProguard

/** Answer of /app/feature/result/add: the id of the new record. */
@NotProguard
data class AddOneResultData(var id: String? = null)
