/*
 * Receives shared files for animal recognition: it builds FeatureEntryData "RECOG_ANIMAL_REAL" and
 * routes the copied file to "/ar/activity/crop".
 */
package com.smart.scan.ui.activity.transfer

import com.lib.bizcommon.bean.FeatureEntryData

class TAnimalRecognizeActivity : FileTransferActivity() {
    override fun createFeatureData(tabType: String): FeatureEntryData {
        return FeatureEntryData("RECOG_ANIMAL_REAL", "动物识别", tabType)
    }

    override fun getTargetRoute(): String {
        return "/ar/activity/crop"
    }
}
