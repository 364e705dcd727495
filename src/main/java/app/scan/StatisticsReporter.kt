/*
 * Finishes a request's callback and records a statistics event for it. reportFailure and
 * reportSuccess call the callback first, then onCompleted, then send a "fail" or "success" event.
 * reportRequest sends only a "request" event. Every event lowercases the type, so "OCR" is
 * recorded as "ocr".
 */
package app.scan

import service.ServiceLocator
import com.lib.remote.RequestCallback
import com.lib.service.data.WlbEvent

object StatisticsReporter {

    inline fun <T> reportFailure(
        type: String,
        pageName: String,
        errorCode: Int,
        errorMessage: String?,
        callback: RequestCallback<T>
    ) {
        // The callback runs before the event is sent, so an exception in the callback means no
        // event is recorded.
        callback.onFail(errorCode, errorMessage)
        callback.onCompleted()
        sendFailEvent(
            type,
            pageName,
            errorCode,
            errorMessage ?: "unknown"
        )
    }

    inline fun <T> reportSuccess(
        type: String,
        pageName: String,
        result: T,
        callback: RequestCallback<T>
    ) {
        callback.onSuccess(result)
        callback.onCompleted()
        sendSuccessEvent(type, pageName)
    }

    inline fun reportRequest(
        type: String,
        pageName: String
    ) {
        sendRequestEvent(type, pageName)
    }

    fun sendFailEvent(
        type: String,
        pageName: String,
        errorCode: Int,
        errorMessage: String? = "unknown"
    ) {
        val iStatisticsService =
            ServiceLocator.getStatisticsService()
        iStatisticsService.sendEvent(
            WlbEvent.Builder("fail")
                .setType(type.lowercase())
                .setPageName(pageName)
                .setCode(errorCode.toString())
                .setMessage(errorMessage).build()
        )
    }

    fun sendRequestEvent(type: String, pageName: String) {
        val iStatisticsService =
            ServiceLocator.getStatisticsService()
        iStatisticsService.sendEvent(
            WlbEvent.Builder("request")
                .setType(type.lowercase())
                .setPageName(pageName).build()
        )
    }

    fun sendSuccessEvent(type: String, pageName: String) {
        val iStatisticsService =
            ServiceLocator.getStatisticsService()
        iStatisticsService.sendEvent(
            WlbEvent.Builder("success")
                .setType(type.lowercase())
                .setPageName(pageName).build()
        )
    }
}
