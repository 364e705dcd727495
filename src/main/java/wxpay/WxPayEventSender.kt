package wxpay

import com.lib.service.data.WlbEvent
import params.RequestParams
import service.ServiceLocator

/** A WeChat payment step reported by a web page, passed on to the statistics service. */
object WxPayEventSender {

    @JvmStatic
    fun sendWxPayEvent(data: RequestParams?) {
        if (data == null) return
        ServiceLocator.analytics().sendEvent(
            WlbEvent.Builder(data.get("event").text ?: "wxpay").category("wxpay")
                .statisticsType(data.get("statisticsType").text).tabType(data.get("tabType").text).build()
        )
    }
}
