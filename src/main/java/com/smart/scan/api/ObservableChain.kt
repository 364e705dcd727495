/*
 * The request chain's names as ScanRequests and ReportRequests call them on the APIs' Observables: poll
 * sets where the request runs, returns where its results are delivered.
 */
package com.smart.scan.api

import io.reactivex.Observable
import io.reactivex.Scheduler

fun <T> Observable<T>.poll(scheduler: Scheduler): Observable<T> = subscribeOn(scheduler)

fun <T> Observable<T>.returns(scheduler: Scheduler): Observable<T> = observeOn(scheduler)
