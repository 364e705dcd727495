/*
 * Bridges the upload-url API call to a SingleEmitter, so the awaiting coroutine always resumes
 * with a RespWrapper.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.RespWrapper
import com.lib.bizcommon.bean.UploadUrlData
import io.reactivex.SingleEmitter
import observer.ApiObserver

internal class GetUploadUrlObserver(private val emitter: SingleEmitter<RespWrapper<UploadUrlData>>)
    : ApiObserver<UploadUrlData>() {

    override fun onNext(t: UploadUrlData) {
        emitter.onSuccess(RespWrapper(data = t))
    }

    /**
     * Failures are emitted as success with code and message, so the Single does not error on this
     * path.
     */
    override fun onFailure(code: Int, msg: String?) {
        emitter.onSuccess(RespWrapper(code, msg))
    }
}
