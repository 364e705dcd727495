package com.smart.scan.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.filepicker.data.ImagePickData
import com.smart.scan.api.bean.TaskItem

/**
 * Base of the view models of pages that work on one picked image: the feature the page was opened
 * for, the picked image, and the server task that processes it.
 */
open class ImageBizViewModel : BaseViewModel() {
    @JvmField
    var mInputData: FeatureEntryData? = null

    private val pickedImage = MutableLiveData<ImagePickData?>()

    val mPickedImage: LiveData<ImagePickData?>
        get() = pickedImage

    open fun onImageSelected(data: ImagePickData?) {
        pickedImage.value = data
    }

    /** The task's record once it is done, or null when it failed or did not finish in time. */
    suspend fun getTaskRecord(taskId: String?): TaskItem? = querySingleTask(taskId)
}
