package com.lib.service_count

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.service.services.IBaseService

/**
 * Counting module service: where its detection models are downloaded from, their expected file
 * MD5s, and preloading them.
 */
interface ICountService : IBaseService {

    fun setUrl(name: String?, url: String?)

    fun putModelFileMd5(name: String?, md5: String?)

    fun putClassFileMd5(name: String?, md5: String?)

    fun preLoad(context: Context, names: ArrayList<String>)

    companion object {
        const val PATH = "/count/service"

        /** The count service, or null when the module is absent. */
        @JvmStatic
        fun opt(): ICountService? = ARouter.getInstance().build(PATH).navigation() as? ICountService
    }
}
