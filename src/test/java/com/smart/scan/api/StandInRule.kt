package com.smart.scan.api

import org.junit.rules.ExternalResource
import standin.ApiStandInServer

/** Starts the stand-in backend on this machine for one test and points the app's base-URL setting at it. */
class StandInRule(private val aesKey: String? = null, private val aesIv: String? = null) : ExternalResource() {
    lateinit var server: ApiStandInServer

    override fun before() {
        server = ApiStandInServer.start(aesKey, aesIv)
        System.setProperty(ApiStandInServer.BASE_URL_PROPERTY, server.baseUrl())
    }

    override fun after() {
        server.stop()
        System.clearProperty(ApiStandInServer.BASE_URL_PROPERTY)
    }
}
