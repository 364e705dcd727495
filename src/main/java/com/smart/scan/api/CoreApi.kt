/*
 * Declares the Retrofit POST endpoints for task work: querying task records by id, submitting an
 * image watermark job, and binding an invite code. CoreRequest wraps the first two into suspend
 * calls.
 */
package com.smart.scan.api

import com.smart.scan.api.bean.ImageRemoveWatermarkRequestData
import com.smart.scan.api.bean.RecordTasksRequestData
import com.smart.scan.api.bean.TaskResult
import com.smart.scan.api.bean.TasksData
import io.reactivex.Observable
import params.RequestParams
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 描述：Api
 */
interface CoreApi {
    @POST("/app/task/queryRecord")
    fun queryRecord(@Body body: RecordTasksRequestData): Observable<TasksData>

    @POST("/app/feature/watermark")
    fun imageWatermark(@Body body: ImageRemoveWatermarkRequestData): Observable<TaskResult>

    @POST("/app/invite/bind")
    fun bindInviteCode(@Body body: RequestParams): Observable<Any>
}
