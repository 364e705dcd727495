/*
 * Declares the settings a network layer reads: the domain, response decryption, common query
 * parameters and headers, the lists of sign-in and streaming APIs, and the codes for an expired
 * cookie and for success, which defaults to 200.
 */
package com.lib.remote

import okhttp3.HttpUrl

interface RemoteConfig {
    companion object {
        const val PARAM_PURE = "pure"
        const val PARAM_VALUE_PURE = "1"
    }

    val userCookieExpiredCode: Int

    val successResponseCode: Int
        get() = 200

    fun providerDomain(): String

    fun transformDecryption(encryption: String?): String

    fun provideCommonQueryParams(): Map<String, String>

    fun isPureRequest(url: HttpUrl): Boolean {
        // Returns true only when pure equals "1". For example "?pure=1" gives true, "?pure=true"
        // gives false, and any throwable also gives false.
        return try {
            url.queryParameter(PARAM_PURE) == PARAM_VALUE_PURE
        } catch (ignored: Throwable) {
            false
        }
    }

    fun provideCommonHeaders(): Map<String, String>

    fun getRequireSignInApis(): List<String>?

    fun getStreamingApis(): List<String>?
}
