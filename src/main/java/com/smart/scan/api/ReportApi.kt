/*
 * Retrofit declarations for the report endpoints: a GET returning NeedReportData and a POST that
 * sends RequestParams as its body.
 */
package com.smart.scan.api

import com.smart.scan.report.NeedReportData
import params.RequestParams
import reactive.ApiObservable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ReportApi {

    @GET("/app/vip/needReport")
    fun needReport(): ApiObservable<NeedReportData>

    @POST("/app/vip/finishReport")
    fun finishReport(@Body param: RequestParams): ApiObservable<Any>
}
