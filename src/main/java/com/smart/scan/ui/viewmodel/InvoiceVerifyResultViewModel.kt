/*
 * Loads an invoice verification record: the scan record by its id, the checked file's path
 * (record source) and the verification response ScanProcessor saved as JSON at the record's text
 * path. The response's result gives the pass/fail verdict, its item list the verified fields.
 */
package com.smart.scan.ui.viewmodel

import android.app.Activity
import android.view.View
import androidx.core.view.drawToBitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.scan.result.ScanDataManager
import com.google.gson.reflect.TypeToken
import com.lib.bizcommon.storage.ScanStorage
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.lib.data.InvoiceVerifyData
import com.smart.scan.lib.data.OutputData
import com.smart.scan.lib.data.OutputItemData
import com.smart.scan.share.ShareDispatcher
import jsonutil.JsonConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toast.ToastHelper
import java.io.File

class InvoiceVerifyResultViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val filePath = MutableLiveData<String?>()
    val verifyData = MutableLiveData<InvoiceVerifyData?>()
    val verifyInfoList = mutableListOf<OutputItemData>()
    var resultBean: ScanResultBean? = null

    fun loadResult(resultId: String?) {
        viewModelScope.launch {
            loading.value = true
            val json = withContext(Dispatchers.IO) {
                resultBean = ScanDataManager.getBeanById(resultId?.toLongOrNull() ?: -1L)
                resultBean?.text?.let { File(it) }?.takeIf { it.isFile }?.readText()
            }
            val output: OutputData<OutputItemData>? = JsonConverter.parseObject(
                json, object : TypeToken<OutputData<OutputItemData>>() {}.type
            )
            verifyInfoList.clear()
            output?.itemList?.let { verifyInfoList.addAll(it) }
            filePath.value = resultBean?.source
            // The response's "result" is the verdict, read here as InvoiceVerifyData.result.
            verifyData.value = JsonConverter.fromJson(json, InvoiceVerifyData::class.java)
            loading.value = false
        }
    }

    /** Saves the content view as an image beside the record and hands it to the share sheet. */
    fun shareContent(activity: Activity, content: View) {
        ScanStorage.saveViewAsBitmap(activity, content.drawToBitmap(), resultBean?.path,
            object : ScanStorage.IStorageCallback<String> {
                override fun onSuccess(data: String) {
                    ShareDispatcher.sharePaths(listOf(data))
                }

                override fun onFailed() {
                    ToastHelper.show("保存失败")
                }
            })
    }
}
