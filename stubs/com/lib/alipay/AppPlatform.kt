// Stand-in for the Alipay payment SDK behind the app's Alipay helper (PayTask.payV2 is not served): a payment
// service, so this answers every order unpaid. The result map has the SDK's keys; "4000" is its "order payment
// failed" status. The answer comes on a worker thread, as the SDK's does.
package com.lib.alipay

import android.app.Activity

object AppPlatform {

    /** Result status of an unpaid order. */
    private const val UNPAID = "4000"

    @JvmStatic
    fun pay(activity: Activity, orderInfo: String, callback: (Map<String, String>?) -> Unit) {
        Thread {
            callback(mapOf("resultStatus" to UNPAID, "result" to "", "memo" to "支付未完成"))
        }.start()
    }
}
