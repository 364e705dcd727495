/*
 * Passes the record list response through unchanged as wrapper data. Errors complete the Single
 * with a wrapper holding the server code and message, not with an error.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.RespWrapper
import com.lib.bizcommon.bean.ResultListData
import io.reactivex.SingleEmitter
import observer.ApiObserver

class FetchResultListCallback(
    private val emitter: SingleEmitter<RespWrapper<ResultListData>>
) : ApiObserver<ResultListData>() {

    override fun onError(code: Int, message: String?) {
        emitter.onSuccess(RespWrapper(code, message))
    }

    override fun onNext(t: ResultListData) {
        emitter.onSuccess(RespWrapper(data = t))
    }

}
