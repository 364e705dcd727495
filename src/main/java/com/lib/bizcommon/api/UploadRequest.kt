/*
 * Uploads a file or byte array in two steps: it asks the API for an upload target from the
 * request's type, name, MIME type and size, then PUTs the content to the returned url. Each step
 * is an RxJava call whose observer turns success or failure into a RespWrapper on a SingleEmitter.
 * The private suspend wrappers create and await those Singles. The order is fixed, since the PUT
 * needs the url from the first response.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.GetUploadUrlRequestData
import com.lib.bizcommon.bean.RespWrapper
import com.lib.bizcommon.bean.UploadFileData
import com.lib.bizcommon.bean.UploadFileRequestData
import com.lib.bizcommon.bean.UploadUrlData
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.rx2.await
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import service.ApiServiceHolder

/**
 * Maps the request onto GetUploadUrlRequestData and subscribes; only GetUploadUrlObserver
 * completes the emitter, with either the UploadUrlData or the failure code and message.
 */
internal fun requestUploadUrl(data: UploadFileRequestData, emitter: SingleEmitter<RespWrapper<UploadUrlData>>) {
    ApiServiceHolder.getApi()
        .getUploadUrl(
            GetUploadUrlRequestData(
                data.type,
                data.statisticsType,
                data.fileName,
                data.mimeType,
                data.fileSize
            )
        )
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(GetUploadUrlObserver(emitter))
}

internal fun uploadBytes(
    data: UploadUrlData,
    fileData: ByteArray,
    mimeType: String,
    emitter: SingleEmitter<RespWrapper<UploadFileData>>
) {
    val api = ApiServiceHolder.getApi()
    // The whole array is held in memory as the body; a MIME type that does not parse gives a null
    // media type, not an error.
    val requestBody = fileData.toRequestBody(mimeType.toMediaTypeOrNull())
    // url is force-unwrapped; putFileData below calls this only after data.valid() has passed.
    api.putFile(data.url!!, requestBody)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(PutBytesObserver(emitter, data))
}

internal fun uploadFile(
    data: UploadUrlData,
    file: File,
    mimeType: String,
    emitter: SingleEmitter<RespWrapper<UploadFileData>>
) {
    val api = ApiServiceHolder.getApi()
    // Unlike uploadBytes, the body is read from the file when it is sent instead of being loaded
    // first.
    val requestBody = file.asRequestBody(mimeType.toMediaTypeOrNull())
    api.putFile(data.url!!, requestBody)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(PutFileObserver(emitter, data))
}

private suspend fun getUploadUrl2(param: UploadFileRequestData): RespWrapper<UploadUrlData> {
    return Single.create<RespWrapper<UploadUrlData>> { requestUploadUrl(param, it) }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .await()
}

private suspend fun putFileData(data: UploadUrlData?, fileData: ByteArray, mimeType: String): RespWrapper<UploadFileData> {
    // A null or invalid target returns a code -1 wrapper without any network call.
    if (data == null || !data.valid()) return RespWrapper(-1, "")
    return Single.create<RespWrapper<UploadFileData>> { uploadBytes(data, fileData, mimeType, it) }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .await()
}

private suspend fun putFile(data: UploadUrlData?, file: File, mimeType: String): RespWrapper<UploadFileData> {
    if (data == null || !data.valid()) return RespWrapper(-1, "")
    return Single.create<RespWrapper<UploadFileData>> { uploadFile(data, file, mimeType, it) }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .await()
}

/**
 * Requests an upload URL, uploads the file (or, if there is none, the raw bytes) to it
 * and returns the uploaded file reference, or null on any failure.
 */
suspend fun uploadAndGetFileUrl(param: UploadFileRequestData): String? {
    val file = param.file
    val fileData = param.fileData
    // One content source is required; if both are set, the file is used below.
    if (file == null && fileData == null) return null

    val uploadUrlResp = getUploadUrl2(param)
    // A failed request or a missing or invalid target returns null before any upload starts.
    if (!uploadUrlResp.isOk) return null

    val data = uploadUrlResp.data
    if (data == null || !data.valid()) return null

    val uploadResp = if (file != null) {
        putFile(uploadUrlResp.data, file, param.mimeType)
    } else if (fileData != null) {
        putFileData(uploadUrlResp.data, fileData, param.mimeType)
    } else {
        return null
    }
    // The put observers copy file from the upload-url response, so this is null when the PUT
    // failed.
    return uploadResp.data?.file
}
