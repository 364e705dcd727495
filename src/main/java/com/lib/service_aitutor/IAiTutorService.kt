package com.lib.service_aitutor

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.service.services.IBaseService
import com.smart.scan.dao.ScanResultBean

/**
 * AI-tutor module service: its streaming API paths, whether a saved result is homework, and opening
 * a homework result.
 */
interface IAiTutorService : IBaseService {

    fun getStreamingApis(): List<String>?

    fun isHomeworkType(path: String?): Boolean

    fun toHomeworkResult(activity: Activity?, bean: ScanResultBean?, from: String?)

    companion object {
        const val PATH = "/aitutor/service"

        /** The AI-tutor service, or null when the module is absent. */
        @JvmStatic
        fun opt(): IAiTutorService? = ARouter.getInstance().build(PATH).navigation() as? IAiTutorService

        @JvmStatic
        fun getInstance(): IAiTutorService? = opt()
    }
}
