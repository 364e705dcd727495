/*
 * Turns CoreApi's RxJava calls into suspend functions. Each api function wraps an emitter helper
 * in Single.create. The helper builds CoreApi through ApiFactory and subscribes an observer that
 * completes the emitter, and await suspends the coroutine until that value arrives. Callers always
 * receive a RespWrapper, with onFailure cases carried as a code and message rather than thrown.
 */
package com.smart.scan.api

import com.lib.bizcommon.bean.RespWrapper
import com.smart.scan.api.bean.ImageRemoveWatermarkRequestData
import com.smart.scan.api.bean.RecordTasksRequestData
import com.smart.scan.api.bean.TaskItem
import com.smart.scan.api.bean.TaskResult
import com.smart.scan.api.bean.TasksData
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.await

suspend fun apiImageWatermark(
    param: ImageRemoveWatermarkRequestData
): RespWrapper<TaskResult> {
    return Single.create<RespWrapper<TaskResult>> { emitter ->
        imageWatermarkEmitter(param, emitter)
    }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .await()
}

fun imageWatermarkEmitter(
    param: ImageRemoveWatermarkRequestData,
    it: SingleEmitter<RespWrapper<TaskResult>>
) {
    ApiFactory.createCoreApi()
        .imageWatermark(param)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(
            TaskResultObserver(
                it
            )
        )
}

suspend fun apiQuerySingleTask(taskId: String?): RespWrapper<TaskItem> {
    // A null or empty id returns a wrapper with code -1 at once, without any network call.
    if (taskId.isNullOrEmpty()) {
        return RespWrapper(-1, "")
    }
    // The single id goes into a one-element list because queryRecord takes a list of ids;
    // TaskItemObserver then unwraps the first task.
    val id = arrayListOf(taskId)
    val param = RecordTasksRequestData(id)
    return Single.create<RespWrapper<TaskItem>> { emitter ->
        querySingleEmitter(param, emitter)
    }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .await()
}

suspend fun apiQueryTasks(taskIds: List<String>?): RespWrapper<TasksData> {
    // A null or empty id list gives the same immediate -1 result.
    if (taskIds.isNullOrEmpty()) {
        return RespWrapper(-1, "")
    }
    val param = RecordTasksRequestData(taskIds)
    return Single.create<RespWrapper<TasksData>> { emitter ->
        queryTasksEmitter(param, emitter)
    }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .await()
}

fun queryTasksEmitter(
    param: RecordTasksRequestData,
    it: SingleEmitter<RespWrapper<TasksData>>
) {
    ApiFactory.createCoreApi()
        .queryRecord(param)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(TasksDataObserver(it))
}

fun querySingleEmitter(
    param: RecordTasksRequestData,
    it: SingleEmitter<RespWrapper<TaskItem>>
) {
    // This uses the same endpoint as queryTasksEmitter, but TaskItemObserver reduces the result to
    // one task.
    ApiFactory.createCoreApi()
        .queryRecord(param)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(TaskItemObserver(it))
}
