/*
 * Keeps an ordered history of image paths for a brush-erase editor and runs the erase job on the
 * image currently shown. Picking an image adds it to the history. checkAndStartClearBrush checks
 * the input and, after the free-count check, calls doClearBrush. That method uploads the source
 * image, reusing a URL already cached for that path, then uploads the mask and calls the watermark
 * API. It reads the task record and saves the output locally. onClearBrushFinished then appends
 * the result to the history. The navigation methods move currentIndex and post the selected path,
 * and save opens the result screen before deleting the history files it no longer needs.
 */
package com.smart.scan.ui.viewmodel

import android.app.Activity
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.history.ClearHistory
import app.navigation.openImageResult
import com.lib.base.util.FileUtils
import com.lib.base.util.ktx.safeFinish
import com.lib.bizcommon.api.uploadAndGetFileUrl
import com.lib.bizcommon.bean.UploadFileRequestData
import com.lib.bizcommon.storage.ScanStorage
import com.lib.filepicker.data.ImagePickData
import com.smart.scan.R
import com.smart.scan.api.apiImageWatermark
import com.smart.scan.api.bean.ImageRemoveWatermarkRequestData
import com.smart.scan.api.bean.TaskResult
import com.smart.scan.route.Router
import java.io.File
import kotlinx.coroutines.launch
import toast.ToastHelper
import util.BitmapDecoder
import kotlinx.coroutines.Dispatchers

/**
 * 涂抹消除ViewModel
 */
class ClearBrushViewModel : ImageBizViewModel() {
    /**
     * Each entry pairs a local image path (imageValue) with the remote URL it was uploaded to
     * (fileTag), so erasing the same image again skips the upload.
     */
    private val items = ArrayList<ClearHistory>()
    /**
     * Index of the shown entry in items; it stays -1 until the first path is added.
     */
    private var currentIndex = -1
    private val currentPathLiveData = MutableLiveData<String>()

    val currentPath: LiveData<String>
        get() = currentPathLiveData

    override fun onImageSelected(data: ImagePickData?) {
        super.onImageSelected(data)
        // The path is posted even when null, but only a non-empty path enters the history.
        currentPathLiveData.postValue(data?.filePath)
        data?.filePath?.let {
            if (it.isNotEmpty()) {
                addAndSelect(it)
            }
        }
    }

    fun checkAndStartClearBrush(activity: FragmentActivity, coverBitmap: Bitmap) {
        val data = mInputData
        if (data == null) {
            ToastHelper.show(R.string.tip_data_exception)
            return
        }
        // Erasing applies to the entry at currentIndex, which after stepping back is not the
        // newest one.
        val imagePath: String = currentPathLiveData.value ?: ""
        if (imagePath.isEmpty()) {
            ToastHelper.show(R.string.tip_data_exception)
            return
        }
        // The erase work runs only from the callback that Router.route invokes.
        Router.route(data.type, data.statisticsType, data.statisticsType, data.tabType) {
            doClearBrush(imagePath, coverBitmap)
        }
    }

    private fun doClearBrush(imagePath: String, coverBitmap: Bitmap) {
        openLoadingDialog()
        viewModelScope.launch(Dispatchers.IO) {
            // fileTag holds a URL only after an earlier successful source upload for this path.
            var resultPath = findResultPath(imagePath)
            if (resultPath.isNullOrEmpty()) {
                resultPath = uploadAndGetFileUrl(
                    UploadFileRequestData(
                        mInputData?.type,
                        mInputData?.statisticsType,
                        imagePath,
                        file = File(imagePath),
                        defMimeType = "image/*")
                )
            }
            if (resultPath.isNullOrEmpty()) {
                onClearBrushFinished(imagePath, false)
                return@launch
            }

            // Caches the URL on the matching history entry so later erases of this image reuse it.
            setResultPath(imagePath, resultPath)

            // 截取蒙版传给接口
            val maskImageUrl = uploadAndGetFileUrl(
                UploadFileRequestData(
                    mInputData?.type,
                    mInputData?.statisticsType,
                    "mask.png",
                    fileData = BitmapDecoder.bitmapToBytes(coverBitmap),
                    defMimeType = "image/png"
                )
            )
            // The brush overlay is sent as in-memory PNG bytes, and the request cannot be built
            // without its URL.
            if (maskImageUrl.isNullOrEmpty()) {
                onClearBrushFinished(imagePath, false)
                return@launch
            }

            var result: TaskResult? = null
            // Only the IMAGE_WATERMARK type sends a request; any other type leaves result null and
            // ends as a failure.
            when (mInputData?.type) {
                "IMAGE_WATERMARK" -> {
                    val requestData = ImageRemoveWatermarkRequestData(maskImageUrl, mInputData?.type, resultPath)
                    result = apiImageWatermark(requestData).data
                }
            }
            if (result == null) {
                onClearBrushFinished(imagePath, false)
                return@launch
            }
            // The API reply gives only a task id; the output path comes from the okResult field of
            // the task record.
            val item = getTaskRecord(result.taskId)
            val filePath = item?.okResult
            if (filePath.isNullOrEmpty()) {
                onClearBrushFinished(imagePath, false)
                return@launch
            }
            // An empty saved path counts as a failure, and any other saved path becomes the new
            // history entry.
            ScanStorage.saveToLocal(filePath, mInputData) { savePath ->
                if (savePath.isEmpty()) {
                    onClearBrushFinished(imagePath, false)
                } else {
                    onClearBrushFinished(savePath, true)
                }
            }
        }
    }

    private fun findResultPath(image: String): String? {
        for (item in items) {
            if (item.imageValue == image) {
                return item.fileTag
            }
        }
        return null
    }

    private fun setResultPath(image: String, resultImage: String) {
        // Paths are unique in items because addAndSelect skips duplicates, so at most one entry is
        // updated.
        for (i in items.indices.reversed()) {
            val item = items[i]
            if (item.imageValue == image) {
                item.fileTag = resultImage
                return
            }
        }
    }

    private fun onClearBrushFinished(s: String, success: Boolean) {
        dismissLoadingDialog()
        if (success) {
            // This works like redo truncation. With 4 entries and currentIndex 1, entries 2 and 3
            // are removed and their files deleted, and the result becomes entry 2.
            if (!isAtEnd()) {
                removeItemsAfter(currentIndex)
            }
            addAndSelect(s)
        }else {
            val data = mInputData
            // The failure toast is specific to watermark removal and generic for every other type.
            val msgResId = if (data?.type == "IMAGE_WATERMARK") {
                R.string.remove_watermark_failed
            }else {
                R.string.tip_task_failed
            }
            ToastHelper.showFailure(msgResId)
        }
    }

    private fun removeItemsAfter(index: Int) {
        val lists = arrayListOf<ClearHistory>()
        // Walking backward keeps removeAt from shifting the indices still to visit, and the loop
        // stops once it reaches index.
        for (i in items.indices.reversed()) {
            if (i <= index) break
            lists.add(items[i])
            items.removeAt(i)
        }
        for (i in lists) {
            FileUtils.deleteFile(i.imageValue)
        }
    }

    private fun containsItem(s: String): Boolean {
        var list = items
        for (element in list) {
            if (element.imageValue == s) {
                return true
            }
        }
        return false
    }

    private fun addAndSelect(s: String) {
        // A path already in the history is neither added nor selected, so currentIndex keeps its
        // value.
        if (!containsItem(s)) {
            val list = items
            list.add(ClearHistory(s))
            selectIndex(list.size - 1)
        }
    }

    fun selectNext() {
        // On an empty list currentIndex -1 equals size - 1, so this also returns without moving.
        if (currentIndex >= items.size - 1) {
            return
        }
        selectIndex(currentIndex + 1)
    }

    fun selectPrevious() {
        if (currentIndex <= 0) {
            return
        }
        selectIndex(currentIndex - 1)
    }

    fun selectFirst() {
        // On an empty list this sets currentIndex to 0 and posts null, because getOrNull finds no
        // entry.
        selectIndex(0)
    }

    private fun selectIndex(s: Int) {
        currentIndex = s
        val item = items.getOrNull(s)?.imageValue
        // postValue delivers asynchronously, so currentPath.value can still hold the old path
        // right after this call.
        currentPathLiveData.postValue(item)
    }

    fun isAtStart(): Boolean {
        // An empty history counts as both start and end, so neither direction allows a move.
        if (items.isEmpty()) return true
        return currentIndex == 0
    }

    fun isAtEnd(): Boolean {
        if (items.isEmpty()) return true
        return currentIndex == items.size - 1
    }

    fun save(activity: Activity) {
        val imagePath = currentPathLiveData.value
        openImageResult(mInputData, imagePath)
        activity.safeFinish()
        // 删除临时文件
        viewModelScope.launch(Dispatchers.IO) {
            // Deletes every history file except the one being saved and the originally picked
            // image, after the activity has been finished.
            deleteUnusedFiles(imagePath)
        }
    }

    private fun deleteUnusedFiles(filePath: String?) {
        if (filePath.isNullOrEmpty() || items.isEmpty()) return
        for (item in items) {
            if (item.imageValue != filePath && item.imageValue != mPickedImage.value?.filePath) {
                FileUtils.deleteFile(item.imageValue)
            }
        }
    }
}
