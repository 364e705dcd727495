package com.lib.service_map.location

import com.lib.service_map.callback.ILocationCallBack

/** Continuous location: set the callback, init, then start. */
interface ILocationManager {

    fun setLocationCallBack(callBack: ILocationCallBack?)

    fun init()

    fun start()
}
