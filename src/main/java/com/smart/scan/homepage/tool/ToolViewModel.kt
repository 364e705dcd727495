/*
 * Loads the tool list from the network, stores it locally through TaltaDor and publishes it as
 * LiveData for observers.
 */
package com.smart.scan.homepage.tool

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lib.remote.RequestCallback
import com.smart.scan.api.ScanRequests
import com.smart.scan.homepage.tool.bean.ToolInfoEntity
import taltador.TaltaDor

class ToolViewModel : ViewModel() {
    private val toolInfoLiveData: MutableLiveData<ToolInfoEntity> = MutableLiveData()

    fun loadToolInfo() {
        ScanRequests.fetchToolsInfo(object : RequestCallback<ToolInfoEntity> {
            override fun onSuccess(info: ToolInfoEntity?) {
                // postValue hands the value to the main thread, so the callback may run on any
                // thread; a null info is posted as well.
                toolInfoLiveData.postValue(info)
                TaltaDor.save(info)
            }

            override fun onFail(code: Int, message: String?) {
            }
        })
    }

    fun getToolInfo(): LiveData<ToolInfoEntity> {
        return toolInfoLiveData
    }
}
