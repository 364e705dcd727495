/*
 * Holds a nullable list of OrderData records to report.
 */
package com.smart.scan.report

import com.lib.base.annotation.NotProguard

@NotProguard
data class NeedReportData(var orderList: List<OrderData>?)
