/*
 * Ends the save flow once the album write finishes: shows a success or failure toast and dismisses
 * the loading dialog if one was shown.
 */
package com.smart.scan.altitude

import com.lib.base.util.ktx.dismissSafely
import com.lib.bizcommon.storage.ScanStorage

import ui.loading.LoadingDialog

import toast.ToastHelper

/**
 * 保存到相册回调
 */
internal class SaveDialogCallback(private val loadingDialog: LoadingDialog?) :
    ScanStorage.IStorageCallback<List<String>> {
    override fun onSuccess(data: List<String>) {
        ToastHelper.show("已保存本地相册！")
        loadingDialog?.let {
            dismissSafely(it)
        }
    }

    override fun onFailed() {
        ToastHelper.show("保存失败！")
        loadingDialog?.let {
            dismissSafely(it)
        }
    }
}
