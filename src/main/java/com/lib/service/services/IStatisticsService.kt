package com.lib.service.services

import com.lib.service.data.WlbEvent

/** Sends statistics events. */
interface IStatisticsService : IBaseService {

    fun sendEvent(event: WlbEvent)

    /** The statistics user id; empty until one was obtained. */
    fun get50Uid(): String

    /** Whether the first request for the user id came back empty. */
    fun getFirstGetUidIsEmpty(): Boolean
}
