/*
 * Declares the upload endpoints. getUploadUrl posts a request bean to get upload address data.
 * putFile takes a full URL through @Url, so it can send a RequestBody with PUT to any address.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.GetUploadUrlRequestData
import com.lib.bizcommon.bean.UploadUrlData
import reactive.ApiObservable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Kotlin callers that omit pure still send pure=1 as a query parameter.
 */
interface UploadApi {
    /**
     * 获取上传url
     */
    @POST("/app/upload/url")
    fun getUploadUrl(
        @Body body: GetUploadUrlRequestData
    ): ApiObservable<UploadUrlData>


    /**
     * 上传文件
     */
    @PUT
    fun putFile(
        @Url url: String,
        @Body file: RequestBody,
        @Query("pure") pure: String = "1"
    ): ApiObservable<Any>

}
