/*
 * Receives shared files for handwriting erasure: it builds FeatureEntryData "HANDWRITE" and routes
 * the copied file to "/ar/activity/crop".
 */
package com.smart.scan.ui.activity.transfer

import com.lib.bizcommon.bean.FeatureEntryData

class THandWritingErasureActivity : FileTransferActivity() {
    override fun createFeatureData(tabType: String): FeatureEntryData {
        return FeatureEntryData("HANDWRITE", "擦除手写", tabType)
    }

    override fun getTargetRoute(): String {
        return "/ar/activity/crop"
    }
}
