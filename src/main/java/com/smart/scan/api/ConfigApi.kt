/*
 * Declares the Retrofit endpoints for remote configuration. Four GET calls return the home,
 * tutorial, tool and mine screen data, and one POST handles feature authorization, each as an
 * RxJava Observable.
 */
package com.smart.scan.api

import com.smart.scan.api.bean.FeatureAuthRequestData
import com.smart.scan.api.bean.MineInfoData
import com.smart.scan.homepage.home.bean.HomeInfoEntity
import com.smart.scan.homepage.tool.bean.ToolInfoEntity
import com.smart.scan.homepage.tutorial.data.TutorialInfoData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ConfigApi {
    @GET("/app/config/index")
    fun getHomeConfig(): Observable<HomeInfoEntity>

    @GET("/app/config/tutorials")
    fun getTutorialInfo(): Observable<TutorialInfoData>

    @GET("/app/config/tools")
    fun getToolsInfo(): Observable<ToolInfoEntity>

    @GET("/app/config/mine")
    fun getMineInfo(): Observable<MineInfoData>

    /**
     * The result type is Any, so callers get the response without a typed model.
     */
    @POST("/app/feature/auth")
    fun featureAuth(@Body body: FeatureAuthRequestData): Observable<Any>
}
