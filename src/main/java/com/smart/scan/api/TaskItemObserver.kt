/*
 * Completes a single-task query Single, and emits a failure as a success value holding its code
 * and message.
 */
package com.smart.scan.api

import com.lib.bizcommon.bean.RespWrapper
import com.smart.scan.api.bean.TaskItem
import com.smart.scan.api.bean.TasksData
import util.ListUtils
import io.reactivex.SingleEmitter
import observer.ApiObserver

class TaskItemObserver(private val it: SingleEmitter<RespWrapper<TaskItem>>) :
    ApiObserver<TasksData>() {
    override fun onFailure(code: Int, msg: String?) {
        it.onSuccess(RespWrapper(code, msg))
    }

    /**
     * Only the first entry of tasks is kept, which matches the one-id request built by
     * apiQuerySingleTask.
     */
    override fun onNext(t: TasksData) {
        it.onSuccess(RespWrapper(data = ListUtils.getItem(t.tasks, 0)))
    }
}
