/*
 * Completes the byte-upload Single, reporting the file reference from the earlier upload-url data
 * rather than anything in the PUT response.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.RespWrapper
import com.lib.bizcommon.bean.UploadFileData
import com.lib.bizcommon.bean.UploadUrlData
import io.reactivex.SingleEmitter
import observer.ApiObserver

internal class PutBytesObserver(
    private val emitter: SingleEmitter<RespWrapper<UploadFileData>>,
    private val data: UploadUrlData,
) : ApiObserver<Any>() {

    override fun onNext(t: Any) {
        emitter.onSuccess(RespWrapper(data = UploadFileData(data.file)))
    }

    /**
     * Errors become a successful wrapper with code and message and no data, which
     * uploadAndGetFileUrl turns into null.
     */
    override fun onFailure(code: Int, msg: String?) {
        emitter.onSuccess(RespWrapper(code, msg))
    }
}
