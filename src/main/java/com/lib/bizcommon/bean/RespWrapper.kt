package com.lib.bizcommon.bean

/**
 * Result of a request or check: code 200 is success, any other code carries msg; data is the
 * payload on success.
 */
class RespWrapper<T>(
    var code: Int = 200,
    var msg: String? = null,
    var data: T? = null
) {
    val isOk: Boolean
        get() = code == 200
}
