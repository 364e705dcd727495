/*
 * Builds the app's Retrofit services through RemoteServiceFactory, and every service shares one
 * RemoteConfig held in the companion. That config supplies common headers and query parameters,
 * the domain, the response-code rules, the streaming API list and the decryption hook. Its methods
 * read user, statistics and trial state afresh on each call, so the values follow the current
 * session. Callers only use createConfigApi, createCoreApi or createReportApi.
 */
package com.smart.scan.api

import android.os.Build
import appcontext.AppContextHolder
import com.lib.remote.RemoteConfig
import com.lib.remote.RemoteServiceFactory
import com.lib.service_aitutor.IAiTutorService
import service.ServiceLocator
import okhttp3.HttpUrl
import scan.util.ScanPrefs
import trial.TrialManager
import utils.AppContextProvider
import utils.CryptoUtils

/**
 * 描述：Api管理
 */
class ApiFactory {
    companion object ServiceFactory {
        private val remoteConfig: RemoteConfig = object : RemoteConfig {
            // A new map is built on every call. The ticket header is added only when a ticket
            // exists, the Not header only when ScanPrefs is disabled, and Trialmode only in trial
            // mode.
            override fun provideCommonHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                val ticket = ServiceLocator.getUserService().getTicket()
                if (!ticket.isNullOrEmpty()) {
                    headers.put("Scan-Ticket", ticket)
                }
                if (!ScanPrefs.isResponseEncrypt()) {
                    headers.put("Not", "1")
                }
                if (TrialManager.isTrialMode()) {
                    headers.put("Trialmode", "true")
                }
                return headers
            }

            override fun isPureRequest(url: HttpUrl): Boolean {
                return super.isPureRequest(url)
            }

            // 401, the HTTP Unauthorized status, is returned as the code for an expired user
            // cookie.
            override val userCookieExpiredCode: Int
                get() = 401

            override val successResponseCode: Int
                get() = super.successResponseCode

            // Returns the AI tutor service's streaming API list when that service exists and the
            // list has entries; otherwise it returns an empty list.
            override fun getStreamingApis(): List<String> {
                val apis = ArrayList<String>()

                // 从IAiTutorService获取流式API接口
                val aiTutorService = IAiTutorService
                    .getInstance()
                val streamingApis = aiTutorService?.getStreamingApis()
                if (streamingApis != null && streamingApis.isNotEmpty()) {
                    apis.addAll(streamingApis)
                }
                return apis
            }

            // No API is declared as requiring sign-in.
            override fun getRequireSignInApis(): List<String> {
                return ArrayList()
            }

            // Builds the common query parameters on each call; timestamp reads the current time,
            // so every call gives a fresh value.
            override fun provideCommonQueryParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap<String, String>()
                params.put("os", "1")
                params.put("osVerCode", Build.VERSION.SDK_INT.toString())
                params.put("osVerName", android.os.Build.VERSION.RELEASE)
                params.put("appVerCode", AppContextProvider.getVersionCode().toString())
                params.put("appVerName", AppContextProvider.getVersionName())
                params.put("channel", AppContextProvider.getChannel())
                params.put("packageName", AppContextProvider.getPackageName())
                val statisticsService = ServiceLocator.getStatisticsService()
                // Falls back to the device uid when get50Uid is empty. For example, an empty
                // statistics uid yields the user service's device uid. Separately, nouid reports
                // getFirstGetUidIsEmpty.
                val uid = statisticsService.get50Uid().ifEmpty {
                    ServiceLocator.getUserService().getDeviceUid()
                }
                params.put("uid", uid)
                params.put("nouid", statisticsService.getFirstGetUidIsEmpty().toString())
                params.put("timestamp", System.currentTimeMillis().toString())
                return params
            }

            // Encrypted payloads are handed to CryptoUtils.decrypt.
            override fun transformDecryption(encryption: String?): String {
                return CryptoUtils.decrypt(encryption)
            }

            override fun providerDomain(): String {
                return ScanConfig.getBaseUrl()
            }
        }

        fun getRemoteConfig(): RemoteConfig {
            return remoteConfig
        }

        /**
         * Each create method passes the application context, the interface class and the shared
         * remoteConfig to RemoteServiceFactory.
         */
        fun createReportApi(): ReportApi {
            return RemoteServiceFactory.create(
                AppContextHolder.getContext(),
                ReportApi::class.java, getRemoteConfig()
            )
        }

        fun createConfigApi(): ConfigApi {
            return RemoteServiceFactory.create(
                AppContextHolder.getContext(),
                ConfigApi::class.java, getRemoteConfig()
            )
        }

        fun createCoreApi(): CoreApi {
            return RemoteServiceFactory.create(
                AppContextHolder.getContext(),
                CoreApi::class.java, getRemoteConfig()
            )
        }
    }
}
