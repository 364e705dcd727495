/*
 * Retrofit interface declaring the user info and logout GET endpoints, each returning an
 * ApiObservable.
 */
package com.lib.account.api

import com.lib.account.data.UserInfoData
import reactive.ApiObservable
import retrofit2.http.GET

interface AccountApi {

    @GET("/app/user/info")
    fun getUserInfo(): ApiObservable<UserInfoData>

    @GET("/app/user/logout")
    fun logout(): ApiObservable<Any>

}
