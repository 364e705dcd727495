package service

import appcontext.AppContextHolder
import com.lib.bizcommon.api.ResultsApi
import com.lib.bizcommon.api.UploadApi
import com.lib.remote.RemoteServiceFactory
import com.smart.scan.api.ApiFactory

/** The result-list and upload services of the common module, built on each use on the app's remote config (its base URL is a setting). */
object ApiServiceHolder {

    val resultsApi: ResultsApi
        get() = RemoteServiceFactory.create(AppContextHolder.getContext(), ResultsApi::class.java, ApiFactory.getRemoteConfig())

    private val uploadApi: UploadApi
        get() = RemoteServiceFactory.create(AppContextHolder.getContext(), UploadApi::class.java, ApiFactory.getRemoteConfig())

    fun getApi(): UploadApi = uploadApi
}
