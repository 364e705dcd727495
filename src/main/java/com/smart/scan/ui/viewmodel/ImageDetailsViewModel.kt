package com.smart.scan.ui.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.scan.result.ScanDataManager
import com.lib.bizcommon.storage.ScanStorage
import com.smart.scan.dao.ScanResultBean
import toast.ToastHelper

/**
 * The result image of one saved scan record (its remark holds the result file), and saving an
 * image to the photo album.
 */
class ImageDetailsViewModel : BaseViewModel() {
    var resultBean: ScanResultBean? = null

    private val imagePath = MutableLiveData<String>()

    val imagePathData: LiveData<String>
        get() = imagePath

    /** Loads the record [resultId] names; without one (or with no such record) nothing is published. */
    fun loadResult(resultId: String?) {
        val id = resultId?.toLongOrNull() ?: return
        val bean = ScanDataManager.getBeanById(id) ?: return
        resultBean = bean
        imagePath.value = bean.remark
    }

    fun saveImage(activity: Activity, path: String?) {
        if (path.isNullOrEmpty()) {
            ToastHelper.show("保存失败！")
            return
        }
        ScanStorage.saveImagesToAlbum(activity, listOf(path), object : ScanStorage.IStorageCallback<List<String>> {
            override fun onSuccess(data: List<String>) = ToastHelper.show("保存成功！")

            override fun onFailed() = ToastHelper.show("保存失败！")
        })
    }
}
