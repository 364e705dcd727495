/*
 * Turns the add-record response into one RespWrapper<String>. Server errors and a null or empty id
 * both become error wrappers, and only a non-empty id is passed through as data.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.AddOneResultData
import com.lib.bizcommon.bean.RespWrapper
import io.reactivex.SingleEmitter
import observer.ApiObserver
import util.StringUtils

class AddOneResultCallback(
    private val emitter: SingleEmitter<RespWrapper<String>>
) : ApiObserver<AddOneResultData>() {

    override fun onError(code: Int, message: String?) {
        emitter.onSuccess(RespWrapper(code, message))
    }

    override fun onNext(t: AddOneResultData) {
        val id = t.id
        // 返回的 id 为空时视为添加失败
        if (id == null || StringUtils.isEmpty(id)) {
            // A blank id gets the local code -1 so callers can tell it apart from server codes.
            emitter.onSuccess(RespWrapper(-1, "添加记录失败"))
        } else {
            emitter.onSuccess(RespWrapper(data = id))
        }
    }
}
