/*
 * Saves health results and handles VIP-gated navigation, publishing a loading flag meanwhile.
 * addInputRecordAndGoList first runs the VIP check through the main service, then saves the result
 * in viewModelScope and turns the flag on and off around the request.
 */
package com.lib.health.ui.viewmodel

import android.app.Dialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lib.base.util.ktx.dismissSafely
import com.lib.bizcommon.api.addResultSuspend
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.bizcommon.func.ResultContentData
import com.lib.main_service.IMainService
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import record.RecordHelper
import toast.ToastHelper

open class BaseViewModel : ViewModel() {
    /**
     * Set with postValue, so the launched coroutine can update it from any thread; observers read
     * it through getLoading.
     */
    private val loading = MutableLiveData<Boolean>()

    fun goToRecordList(featureEntryData: FeatureEntryData?, callback: () -> Unit) {
        IMainService.instance().checkVipAndGo(
            featureEntryData?.type ?: "",
            featureEntryData?.statisticsType,
            tabType = featureEntryData?.tabType,
            onSuccess = callback
        )
    }

    fun dismissDialog(dialog: Dialog) {
        viewModelScope.launch {
            dialog.dismissSafely()
        }
    }

    /**
     * The record is saved only after the VIP check succeeds, and no after callback is passed on.
     */
    fun addInputRecordAndGoList(featureEntryData: FeatureEntryData?, data: ResultContentData?, time: Long) {
        goToRecordList(featureEntryData) {
            addRecordAndGoList(featureEntryData, data, time)
        }
    }

    fun addRecordAndGoList(featureEntryData: FeatureEntryData?, content: ResultContentData?, time: Long, after: (() -> Unit)? = null) {
        // A null result shows a toast and returns before loading is shown or any request starts.
        if (content == null) {
            ToastHelper.showToast("未知错误，请稍后重试")
            return
        }
        showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            val wrapper = addResultSuspend(featureEntryData?.type ?: "", time, content)
            // Cleared before branching, so both success and failure end the loading state.
            hideLoading()
            if (wrapper.isOk) {
                RecordHelper.record(featureEntryData, content)
                after?.invoke()
            } else {
                ToastHelper.showToast(wrapper.msg)
            }
        }
    }

    fun hideLoading() {
        loading.postValue(false)
    }

    fun showLoading() {
        loading.postValue(true)
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

}
