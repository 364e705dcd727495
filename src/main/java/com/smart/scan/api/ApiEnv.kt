package com.smart.scan.api

/** The API environment the app runs against (MainServiceImpl.optEnv): ScanConfig's choice. */
object ApiEnv {
    @JvmStatic
    fun getEnv(): String? = ScanConfig.getEnvironment()
}
