/*
 * Receives shared files for document scanning: it builds FeatureEntryData "FILE" and routes the
 * copied file to "/ar/activity/crop".
 */
package com.smart.scan.ui.activity.transfer

import com.lib.bizcommon.bean.FeatureEntryData

class TFileScanActivity : FileTransferActivity() {
    override fun createFeatureData(tabType: String): FeatureEntryData {
        return FeatureEntryData("FILE", "文件扫描", tabType)
    }

    override fun getTargetRoute(): String {
        return "/ar/activity/crop"
    }
}
