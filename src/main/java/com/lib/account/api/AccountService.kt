/*
 * Runs the account API calls off the main thread and reports each outcome through a
 * RequestCallback. The api getter builds a new AccountApi on every access from the app context and
 * the remote config held by IMainService. fetchUserInfo delivers results on the main thread. It
 * only hands the data to the callback and does not write it to AccountStore.
 */
package com.lib.account.api

import com.lib.account.data.UserInfoData
import com.lib.main_service.IMainService
import com.lib.remote.RemoteConfig
import com.lib.remote.RemoteServiceFactory
import com.lib.remote.RequestCallback
import service.ServiceLocator
import mainthread.MainSchedulerProvider
import scheduler.IoSchedulerProvider
import observer.ApiObserver
import utils.AppContextProvider

object AccountService {

    val api: AccountApi
        get() = RemoteServiceFactory.Companion.create(
            AppContextProvider.ctx(),
            AccountApi::class.java,
            IMainService.opt().optRemoteConfig() as RemoteConfig
        )

    @JvmStatic
    fun fetchUserInfo(callback: RequestCallback<UserInfoData>, checkMetrics: Boolean = true) {
        api.getUserInfo()
            .subscribeOn(IoSchedulerProvider.io())
            .observeOn(MainSchedulerProvider.mainThread())
            .subscribe(object : ApiObserver<UserInfoData>() {

                override fun onFailure(errorCode: Int, message: String?) {
                    callback.onFail(errorCode, message)
                    callback.onCompleted()
                }

                override fun onNext(data: UserInfoData) {
                    callback.onSuccess(data)
                    // This runs after callback.onSuccess, so the callback sees the data before
                    // setFirstGetUidIsEmpty is called.
                    ServiceLocator.getInstance().setFirstGetUidIsEmpty()
					if (checkMetrics) {
						IMainService.opt().checkReport()
					}
                    callback.onCompleted()
                }

            })
    }

    @JvmStatic
    fun logout(callback: RequestCallback<Any>) {
        api.logout()
            .subscribeOn(IoSchedulerProvider.io())
            .observeOn(IoSchedulerProvider.io())
            .subscribe(object : ApiObserver<Any>() {

                override fun onFailure(errorCode: Int, message: String?) {
                    callback.onFail(errorCode, message)
                    callback.onCompleted()
                }

                override fun onNext(data: Any) {
                    callback.onSuccess(data)
                    callback.onCompleted()
                }

            })
    }

}
