/*
 * Reports a delete call as a RespWrapper<Boolean>. Any response body counts as success and yields
 * true, and server errors carry their code and message.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.RespWrapper
import io.reactivex.SingleEmitter
import observer.ApiObserver

class DelOneResultCallback(
    private val emitter: SingleEmitter<RespWrapper<Boolean>>
) : ApiObserver<Any>() {

    override fun onError(code: Int, message: String?) {
        emitter.onSuccess(RespWrapper(code, message))
    }

    override fun onNext(t: Any) {
        emitter.onSuccess(RespWrapper(data = true))
    }
}
