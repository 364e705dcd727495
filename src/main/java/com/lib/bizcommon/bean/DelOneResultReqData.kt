package com.lib.bizcommon.bean

import com.lib.base.annotation.NotProguard

/** Body of /app/feature/result/delete. */
@NotProguard
data class DelOneResultReqData(var id: String)
