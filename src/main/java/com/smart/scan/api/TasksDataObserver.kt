/*
 * Completes a multi-task query Single. TasksData passes through as wrapper data, and onFailure's
 * code and message are emitted as a success value instead of an error.
 */
package com.smart.scan.api

import com.lib.bizcommon.bean.RespWrapper
import com.smart.scan.api.bean.TasksData
import io.reactivex.SingleEmitter
import observer.ApiObserver

class TasksDataObserver(private val it: SingleEmitter<RespWrapper<TasksData>>) :
    ApiObserver<TasksData>() {
    override fun onFailure(code: Int, msg: String?) {
        it.onSuccess(RespWrapper(code, msg))
    }

    override fun onNext(t: TasksData) {
        it.onSuccess(RespWrapper(data = t))
    }
}
