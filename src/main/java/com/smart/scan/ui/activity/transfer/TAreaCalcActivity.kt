/*
 * Receives shared files for area measurement: it builds FeatureEntryData "AREA" and routes the
 * copied file to "/ar/activity/crop".
 */
package com.smart.scan.ui.activity.transfer

import com.lib.bizcommon.bean.FeatureEntryData

class TAreaCalcActivity : FileTransferActivity() {
    override fun createFeatureData(tabType: String): FeatureEntryData {
        return FeatureEntryData("AREA", "面积测量", tabType)
    }

    override fun getTargetRoute(): String {
        return "/ar/activity/crop"
    }
}
