/*
 * Each suspend function builds a request bean and creates an ApiSingle whose subscribe block calls
 * the matching subscribe helper. It then awaits the single RespWrapper. Each helper subscribes the
 * Retrofit observable with a callback that completes the emitter through onSuccess, so server
 * errors come back as wrappers instead of exceptions. Both the outer Single and the inner
 * observable are scheduled on the IO scheduler.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.AddOneResultReqData
import com.lib.bizcommon.bean.DelOneResultReqData
import com.lib.bizcommon.bean.FetchResultListReqData
import com.lib.bizcommon.bean.RespWrapper
import com.lib.bizcommon.bean.ResultListData
import io.reactivex.SingleEmitter
import kotlinx.coroutines.rx2.await
import jsonutil.JsonConverter
import service.ApiServiceHolder
import reactive.ApiSingle
import scheduler.IoSchedulerProvider

suspend fun apiFetchResultList(
    reqData: FetchResultListReqData
): RespWrapper<ResultListData> {
    // The create block runs only when await subscribes, so nothing is sent until the coroutine
    // suspends here.
    return ApiSingle
        .create<RespWrapper<ResultListData>> {
            subscribeFetchResultList(reqData, it)
        }
        .subscribeOn(IoSchedulerProvider.io())
        .observeOn(IoSchedulerProvider.io())
        .await()
}

/**
 * The emitter is handed to FetchResultListCallback, which completes it with either the list or the
 * error code and message.
 */
fun subscribeFetchResultList(
    reqData: FetchResultListReqData,
    emitter: SingleEmitter<RespWrapper<ResultListData>>
) {
    ApiServiceHolder.resultsApi.fetchResultList(reqData)
        .subscribeOn(IoSchedulerProvider.io())
        .observeOn(IoSchedulerProvider.io())
        .subscribe(FetchResultListCallback(emitter))
}

suspend fun apiAddOneResult(
    featureType: String,
    time: Long,
    data: Any
): RespWrapper<String> {
    // The payload is converted before the Single exists, once per call, ahead of any network work.
    val json = JsonConverter.convert2Json(data)
    val reqData = AddOneResultReqData(featureType, time, json)
    return ApiSingle
        .create<RespWrapper<String>> {
            subscribeAddOneResult(reqData, it)
        }
        .subscribeOn(IoSchedulerProvider.io())
        .observeOn(IoSchedulerProvider.io())
        .await()
}

/**
 * An id that is null or empty is turned into a -1 wrapper by AddOneResultCallback, not returned as
 * data.
 */
fun subscribeAddOneResult(
    reqData: AddOneResultReqData,
    emitter: SingleEmitter<RespWrapper<String>>
) {
    ApiServiceHolder.resultsApi.addOneResult(reqData)
        .subscribeOn(IoSchedulerProvider.io())
        .observeOn(IoSchedulerProvider.io())
        .subscribe(AddOneResultCallback(emitter))
}

/**
 * Deletes by record id only; success is reported as data true.
 */
suspend fun apiDelOneResult(id: String): RespWrapper<Boolean> {
    val reqData = DelOneResultReqData(id)
    return ApiSingle
        .create<RespWrapper<Boolean>> {
            subscribeDeleteOneResult(reqData, it)
        }
        .subscribeOn(IoSchedulerProvider.io())
        .observeOn(IoSchedulerProvider.io())
        .await()
}

fun subscribeDeleteOneResult(
    reqData: DelOneResultReqData,
    emitter: SingleEmitter<RespWrapper<Boolean>>
) {
    ApiServiceHolder.resultsApi.deleteOneResult(reqData)
        .subscribeOn(IoSchedulerProvider.io())
        .observeOn(IoSchedulerProvider.io())
        .subscribe(DelOneResultCallback(emitter))
}
