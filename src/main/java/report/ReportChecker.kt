package report

import com.lib.remote.RequestCallback
import com.lib.service.data.WlbEvent
import com.smart.scan.api.fetchNeedReport
import com.smart.scan.api.submitFinishReport
import com.smart.scan.report.NeedReportData
import service.ServiceLocator

/**
 * Paid orders the server has not seen reported yet: each goes to the statistics service as a
 * "pay" event, then is marked reported on the server.
 */
object ReportChecker {

    @JvmStatic
    fun check() {
        fetchNeedReport(object : RequestCallback<NeedReportData> {
            override fun onSuccess(data: NeedReportData?) {
                data?.orderList?.forEach { order ->
                    val orderNo = order.orderNo ?: return@forEach
                    ServiceLocator.analytics().sendEvent(
                        WlbEvent.Builder("pay").category("vip").label(order.vipType)
                            .source(order.source).tabType(order.tabType).build()
                    )
                    submitFinishReport(orderNo, object : RequestCallback<Any> {
                        override fun onSuccess(data: Any?) {
                        }
                    })
                }
            }
        })
    }
}
