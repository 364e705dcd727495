/*
 * Completes the file-upload Single; a successful PUT yields the file reference already held in the
 * upload-url data, and the response body is ignored.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.RespWrapper
import com.lib.bizcommon.bean.UploadFileData
import com.lib.bizcommon.bean.UploadUrlData
import io.reactivex.SingleEmitter
import observer.ApiObserver

internal class PutFileObserver(
    private val emitter: SingleEmitter<RespWrapper<UploadFileData>>,
    private val data: UploadUrlData,
) : ApiObserver<Any>() {

    override fun onNext(t: Any) {
        emitter.onSuccess(RespWrapper(data = UploadFileData(data.file)))
    }

    /**
     * Failure is reported through onSuccess, so await returns a wrapper without data instead of
     * throwing.
     */
    override fun onFailure(code: Int, msg: String?) {
        emitter.onSuccess(RespWrapper(code, msg))
    }
}
