package com.lib.bizcommon.api

import com.lib.bizcommon.bean.RespWrapper
import com.lib.bizcommon.func.ResultContentData

/** Saves one feature result (see [apiAddOneResult]). */
suspend fun addResultSuspend(type: String, time: Long, content: ResultContentData): RespWrapper<*> =
    apiAddOneResult(type, time, content)
