/*
 * Declares the three record endpoints as Retrofit POST calls with request beans as bodies. The
 * ApiObservable each one returns is subscribed to by a matching helper in ResultsRequest.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.AddOneResultData
import com.lib.bizcommon.bean.AddOneResultReqData
import com.lib.bizcommon.bean.DelOneResultReqData
import com.lib.bizcommon.bean.FetchResultListReqData
import com.lib.bizcommon.bean.ResultListData
import reactive.ApiObservable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Delete returns Any because its callback ignores the body and checks only for success or error.
 */
interface ResultsApi {

    /**
     * 获取记录列表
     */
    @POST("/app/feature/result/list")
    fun fetchResultList(
        @Body body: FetchResultListReqData
    ): ApiObservable<ResultListData>

    /**
     * 添加记录
     */
    @POST("/app/feature/result/add")
    fun addOneResult(
        @Body body: AddOneResultReqData
    ): ApiObservable<AddOneResultData>

    /**
     * 删除记录
     */
    @POST("/app/feature/result/delete")
    fun deleteOneResult(
        @Body body: DelOneResultReqData
    ): ApiObservable<Any>
}
