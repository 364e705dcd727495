package com.smart.scan.api

import android.text.TextUtils
import com.galdetix.env.EnvSwitcher

class ScanConfig {

    companion object {

        const val SCAN_PROJECT = "scan"
        const val HTTPS_PREFIX = "https://"
        const val HTTP_PREFIX = "http://"

        private var env: String? = null


        fun getEnvironment(): String? {
            // An override that is empty or "normal" falls back to the project environment from
            // EnvSwitcher.
            return if (!TextUtils.isEmpty(env) && !TextUtils.equals(env, "normal")) {
                env
            } else EnvSwitcher.getProjectEnv(SCAN_PROJECT)
        }

        fun setEnvironment(environment: String?) {
            env = environment
        }

        /** The request settings of the app's API (common query parameters and headers). */
        fun getUrlBuilder() = ApiFactory.getRemoteConfig()

        fun getBaseUrl(): String {
            // Always HTTPS; the setting scan.api.baseUrl (start command, tests) points it at a server on this machine.
            return System.getProperty("scan.api.baseUrl") ?: buildBaseUrl(true)
        }

        fun buildBaseUrl(useHttps: Boolean): String {
            val environment = getEnvironment()
            // Other environments are put into the host name: "dev" gives
            // "scan.dev.test-host.example".
            val url: String = if (EnvSwitcher.isOnline(environment)) {
                SCAN_PROJECT + ".online-host.example"
            } else {
                (SCAN_PROJECT + "." +
                        environment + ".test-host.example")
            }
            return (if (useHttps) HTTPS_PREFIX else HTTP_PREFIX) + url
        }
    }
}
