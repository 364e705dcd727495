/*
 * Wraps calls to the core and config APIs in plain callback functions. Each request passes the IO
 * scheduler to poll and the main-thread scheduler to returns, then forwards a failure to onFail or
 * a result to onSuccess, and calls onCompleted after either. Home, tool and mine results go
 * through filterEmpty before delivery. fetchRemoteConfig builds on fetchHomeInfo to store a
 * timestamp, cache the home data and post an event, and it is skipped while the isLoggedIn flag
 * that fetchHomeInfo sets is true.
 */
package com.smart.scan.api

import app.home.HomeDataCache
import com.lib.remote.RequestCallback
import com.smart.scan.api.bean.FeatureAuthRequestData
import com.smart.scan.api.bean.MineInfoData
import com.smart.scan.homepage.event.HomeConfigEvent
import com.smart.scan.homepage.home.bean.HomeInfoEntity
import com.smart.scan.homepage.tool.bean.ToolInfoEntity
import com.smart.scan.homepage.tutorial.data.TutorialInfoData
import params.RequestParams
import utils.KeyValueStore
import observer.ApiObserver
import service.ServiceLocator
import service.EventBus
import mainthread.MainSchedulerProvider
import scheduler.IoSchedulerProvider

object ScanRequests {

// Set by fetchHomeInfo when the statistics service reports a non-blank uid.
var isLoggedIn = false

/**
 * Reports true on any successful response; the returned data is ignored, so a caller learns only
 * that binding did not fail.
 */
fun bindInviteCode(inviteCode: String, callback: RequestCallback<Boolean>) {
    val requestParams = RequestParams().apply {
        put("inviteCode", inviteCode)
    }
    ApiFactory.createCoreApi().bindInviteCode(requestParams)
        .poll(IoSchedulerProvider.io())
        .returns(MainSchedulerProvider.mainThread())
        .subscribe(object : ApiObserver<Any>() {
            override fun onFail(errorCode: Int, exception: String?) {
                callback.onFail(errorCode, exception)
                callback.onCompleted()
            }

            override fun onNext(data: Any) {
                callback.onSuccess(true)
                callback.onCompleted()
            }
        })
}

@JvmStatic
fun featureAuth2(
    featureCode: String?,
    authFrom: String?,
    callback: RequestCallback<Any>
) {
    featureAuth(featureCode, authFrom, null, callback)
}

fun featureAuth(
    featureCode: String?,
    authFrom: String?,
    funId: String?,
    callback: RequestCallback<Any>
) {
    // All three arguments, nulls included, go into one FeatureAuthRequestData request body.
    ApiFactory.createConfigApi().featureAuth(FeatureAuthRequestData(featureCode, authFrom, funId))
        .poll(IoSchedulerProvider.io())
        .returns(MainSchedulerProvider.mainThread())
        .subscribe(object : ApiObserver<Any>() {
            override fun onFail(errorCode: Int, exception: String?) {
                callback.onFail(errorCode, exception)
                callback.onCompleted()
            }

            override fun onNext(data: Any) {
                callback.onSuccess(data)
                callback.onCompleted()
            }
        })
}

@JvmStatic
fun fetchHomeInfo(callback: RequestCallback<HomeInfoEntity>) {
    // Recomputed on every call before the request is sent: a null statistics service or a null,
    // empty or blank uid gives false, while a uid such as "123" gives true.
    isLoggedIn = !ServiceLocator.statisticsService()?.get50Uid().isNullOrBlank()
    ApiFactory.createConfigApi().getHomeConfig()
        .poll(IoSchedulerProvider.io())
        .returns(MainSchedulerProvider.mainThread())
        .subscribe(object : ApiObserver<HomeInfoEntity>() {
            override fun onFail(errorCode: Int, exception: String?) {
                callback.onFail(errorCode, exception)
                callback.onCompleted()
            }

            override fun onNext(data: HomeInfoEntity) {
                // filterEmpty runs before onSuccess, so the callback receives the data as that
                // call left it.
                data.filterEmpty()
                callback.onSuccess(data)
                callback.onCompleted()
            }
        })
}

fun fetchToolsInfo(callback: RequestCallback<ToolInfoEntity>) {
    ApiFactory.createConfigApi().getToolsInfo()
        .poll(IoSchedulerProvider.io())
        .returns(MainSchedulerProvider.mainThread())
        .subscribe(object : ApiObserver<ToolInfoEntity>() {
            override fun onFail(errorCode: Int, exception: String?) {
                callback.onFail(errorCode, exception)
                callback.onCompleted()
            }

            override fun onNext(data: ToolInfoEntity) {
                data.filterEmpty()
                callback.onSuccess(data)
                callback.onCompleted()
            }
        })
}

@JvmStatic
fun fetchMineInfo(callback: RequestCallback<MineInfoData>) {
    ApiFactory.createConfigApi().getMineInfo()
        .poll(IoSchedulerProvider.io())
        .returns(MainSchedulerProvider.mainThread())
        .subscribe(object : ApiObserver<MineInfoData>() {
            override fun onFail(errorCode: Int, exception: String?) {
                callback.onFail(errorCode, exception)
                callback.onCompleted()
            }

            override fun onNext(data: MineInfoData) {
                data.filterEmpty()
                callback.onSuccess(data)
                callback.onCompleted()
            }
        })
}

/**
 * Unlike the home, tool and mine requests, the tutorial result is passed on without filterEmpty.
 */
fun fetchTutorialInfo(callback: RequestCallback<TutorialInfoData>) {
    ApiFactory.createConfigApi().getTutorialInfo()
        .poll(IoSchedulerProvider.io())
        .returns(MainSchedulerProvider.mainThread())
        .subscribe(object : ApiObserver<TutorialInfoData>() {
            override fun onFail(errorCode: Int, exception: String?) {
                callback.onFail(errorCode, exception)
                callback.onCompleted()
            }

            override fun onNext(data: TutorialInfoData) {
                callback.onSuccess(data)
                callback.onCompleted()
            }
        })
}

fun fetchRemoteConfig() {
    // The flag holds the value from the most recent fetchHomeInfo call, not a fresh check; before
    // any call it is false, so the first fetch goes ahead.
    if (isLoggedIn) return
    // Only onSuccess is overridden, so a failed request leaves the stored time, the cache and the
    // event untouched.
    fetchHomeInfo(object : RequestCallback<HomeInfoEntity> {
        override fun onSuccess(result: HomeInfoEntity?) {
            // A null result stops here without touching storage or posting anything.
            result ?: return
            KeyValueStore.putLong("key_fetch_remote_config_time", System.currentTimeMillis())
            HomeDataCache.saveHomeInfo(result)
            // Posted last, after the timestamp and cache are written, so any receiver that reads
            // the cache finds the new home data.
            EventBus.post(HomeConfigEvent())
        }
    })
}
}
