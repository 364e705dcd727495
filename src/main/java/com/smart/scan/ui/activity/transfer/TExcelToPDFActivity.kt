/*
 * Receives shared files for Excel-to-PDF conversion: it builds FeatureEntryData "DOC_EXCEL_PDF"
 * and routes the copied file to "/ar/activity/filepick".
 */
package com.smart.scan.ui.activity.transfer

import com.lib.bizcommon.bean.FeatureEntryData

class TExcelToPDFActivity : FileTransferActivity() {
    override fun createFeatureData(tabType: String): FeatureEntryData {
        return FeatureEntryData("DOC_EXCEL_PDF", "Excel转PDF", tabType)
    }

    override fun getTargetRoute(): String {
        return "/ar/activity/filepick"
    }
}
