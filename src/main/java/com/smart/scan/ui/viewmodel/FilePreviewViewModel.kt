/*
 * Checks the feature entry and the chosen document path, then runs the free-count check before
 * processing. Processing creates a scan record and dispatches it to ScanProcessor by feature type.
 * On success the loading dialog closes and the activity finishes. On failure the error text is
 * shown and the record is deleted again.
 */
package com.smart.scan.ui.viewmodel

import androidx.fragment.app.FragmentActivity
import app.scan.result.ScanDataManager
import com.lib.base.util.ktx.safeFinish
import com.lib.bizcommon.bean.FeatureEntryData
import com.smart.scan.processor.IProcessorCallback
import com.smart.scan.processor.ScanProcessor
import com.smart.scan.route.Router
import toast.ToastHelper

/**
 * 文件预览ViewModel
 */
class FilePreviewViewModel : BaseViewModel() {
    fun startFileProcessing(activity: FragmentActivity, inputData: FeatureEntryData?, docFile: String?) {
        // Both checks return after a toast without opening the loading dialog.
        if (inputData == null) {
            ToastHelper.showMessage("功能异常，请稍后重试")
            return
        }
        // 选取的文件有误
        if (docFile == null || docFile.isBlank()) {
            ToastHelper.showMessage("请先选择文件")
            return
        }
        Router.route(inputData.type, inputData.statisticsType, inputData.statisticsType, inputData.tabType) {
            processFile(activity, inputData, docFile)
        }
    }

    private fun processFile(activity: FragmentActivity, inputData: FeatureEntryData, docFile: String) {
        openLoadingDialog()
        // The record exists before dispatch, which is why onFail must delete it.
        val bean = ScanDataManager.createBean(docFile, inputData, 2)
        val type = inputData.type
        ScanProcessor().dispatch(activity,type, bean, callback = object : IProcessorCallback {
            override fun onSuccess() {
                dismissLoadingDialog()
                activity.safeFinish()
            }
            // The loading dialog is dismissed on both callback paths, and the activity stays open
            // on failure so the user can retry.
            override fun onFail(i: String?) {
                dismissLoadingDialog()
                ToastHelper.showMessage(i)
                ScanDataManager.deleteBean(bean)
            }
        })
    }
}
