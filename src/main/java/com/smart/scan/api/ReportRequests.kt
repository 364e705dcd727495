/*
 * Sends the report requests declared in ReportApi and relays each outcome to a RequestCallback,
 * calling onCompleted after onFail or onSuccess.
 */
package com.smart.scan.api

import com.lib.remote.RequestCallback
import com.smart.scan.report.NeedReportData
import params.RequestParams
import observer.ApiObserver
import scheduler.IoSchedulerProvider

/**
 * The order number is the only value placed in the request parameters sent as the POST body.
 */
fun submitFinishReport(orderNo: String, callback: RequestCallback<Any>) {
    val params = RequestParams().apply { put("orderNo", orderNo) }
    // Both poll and returns receive the IO scheduler, unlike the ScanRequests functions, which
    // pass the main-thread scheduler to returns.
    ApiFactory.createReportApi().finishReport(params)
        .poll(IoSchedulerProvider.io())
        .returns(IoSchedulerProvider.io())
        .subscribe(object : ApiObserver<Any>() {
            override fun onFail(errorCode: Int, exception: String?) {
                callback.onFail(errorCode, exception)
                // onCompleted follows onFail and onSuccess alike, so callers can do their cleanup
                // in one place.
                callback.onCompleted()
            }

            override fun onNext(data: Any) {
                callback.onSuccess(data)
                callback.onCompleted()
            }
        })
}

fun fetchNeedReport(callback: RequestCallback<NeedReportData>) {
    ApiFactory.createReportApi().needReport()
        .poll(IoSchedulerProvider.io())
        .returns(IoSchedulerProvider.io())
        .subscribe(object : ApiObserver<NeedReportData>() {
            override fun onFail(errorCode: Int, exception: String?) {
                callback.onFail(errorCode, exception)
                callback.onCompleted()
            }

            override fun onNext(data: NeedReportData) {
                callback.onSuccess(data)
                callback.onCompleted()
            }
        })
}
