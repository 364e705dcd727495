/*
 * Checks VIP order reporting through fetchNeedReport and submitFinishReport against
 * ApiStandInServer. An order added for the app's own uid is listed as waiting. The first finish
 * report succeeds, and a second for the same order fails with 404. The callbacks are bridged to
 * CompletableFutures so the test can wait up to ten seconds for each.
 */
package com.smart.scan.api

import com.lib.remote.RequestCallback
import com.smart.scan.report.NeedReportData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** VIP order reports: the orders waiting for a report, then reporting one (twice: the second finds none). */
@RunWith(RobolectricTestRunner::class)
class ReportRequestsTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun pendingOrderIsReportedOnce() {
        // The order is tied to the uid the app sends in its common query parameters, so the server
        // lists it for this client.
        val uid = ApiFactory.getRemoteConfig().provideCommonQueryParams()["uid"]!!
        standIn.server.addOrder(uid, "NO-1", 1800, "month")

        val pending = CompletableFuture<NeedReportData?>()
        fetchNeedReport(object : RequestCallback<NeedReportData> {
            override fun onSuccess(data: NeedReportData?) {
                pending.complete(data)
            }
        })
        // single() also requires that exactly one order is waiting.
        assertEquals("NO-1", pending.get(10, TimeUnit.SECONDS)!!.orderList!!.single().orderNo)

        assertEquals(200, finish("NO-1"))
        assertEquals(404, finish("NO-1"))
    }

    /**
     * Turns the callback into a code: 200 stands for onSuccess, and any other value is the code
     * passed to onFail.
     */
    private fun finish(orderNo: String): Int {
        val code = CompletableFuture<Int>()
        submitFinishReport(orderNo, object : RequestCallback<Any> {
            override fun onSuccess(data: Any?) {
                code.complete(200)
            }

            override fun onFail(errorCode: Int, exception: String?) {
                code.complete(errorCode)
            }
        })
        return code.get(10, TimeUnit.SECONDS)
    }
}
