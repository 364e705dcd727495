/*
 * Completes the watermark Single. A result becomes wrapper data, and onFailure's code and message
 * are emitted as a success value, so await returns rather than throws.
 */
package com.smart.scan.api

import com.lib.bizcommon.bean.RespWrapper
import com.smart.scan.api.bean.TaskResult
import io.reactivex.SingleEmitter
import observer.ApiObserver

class TaskResultObserver(private val it: SingleEmitter<RespWrapper<TaskResult>>) :
    ApiObserver<TaskResult>() {
    override fun onFailure(code: Int, msg: String?) {
        it.onSuccess(RespWrapper(code, msg))
    }

    override fun onNext(t: TaskResult) {
        it.onSuccess(RespWrapper(data = t))
    }
}
