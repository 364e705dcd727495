/*
 * The host calls setup first, then loadImages. loadImages reads MediaStore on the IO dispatcher,
 * builds the folder list and shows the all-images view. showFolder filters the loaded images and
 * publishes the first page, and loadMore hands later pages of that same filtered list to a
 * callback. The selection is a separate list matched by file path, so it stays the same when the
 * folder changes, and it is republished on each change. importImages uses the needResult flag from
 * setup to choose its branch, then finishes the activity.
 */
package com.smart.scan.ui.viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appcontext.AppContextHolder
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.filepicker.data.FolderData
import com.lib.filepicker.data.ImagePickData
import com.smart.scan.R
import com.smart.scan.route.Router
import jsonutil.JsonConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toast.ToastHelper
import java.io.File

/**
 * Data of the image picker: the device's images (MediaStore, newest first) by folder and in pages,
 * the selection (at most maxCount), and what importing does: hand the picks back to a caller that
 * waits for a result ("images", a JSON list of ImagePickData), else open the crop page with the
 * first pick for the feature.
 */
class ImagePickViewModel : ViewModel() {
    val loadingData = MutableLiveData<Boolean>()
    val imageListData = MutableLiveData<List<ImagePickData>>()
    val folderListData = MutableLiveData<List<FolderData>>()
    val previewData = MutableLiveData<Boolean>()
    val selectedImagesData = MutableLiveData<List<ImagePickData>>()

    var folderList: List<FolderData> = emptyList()
        private set
    private var featureEntry: FeatureEntryData? = null
    private var maxCount = 1
    private var needResult = false
    private val selected = mutableListOf<ImagePickData>()
    /**
     * Every queried image paired with its bucket (folder) name, which can be null.
     */
    private var allImages: List<Pair<ImagePickData, String?>> = emptyList()
    /**
     * The images of the current folder. loadedCount says how many of them have already been handed
     * out as pages.
     */
    private var shown: List<ImagePickData> = emptyList()
    private var loadedCount = 0

    fun setup(entry: FeatureEntryData?, max: Int, images: String?, needResult: Boolean) {
        featureEntry = entry
        maxCount = max
        this.needResult = needResult
        if (!images.isNullOrEmpty()) {
            // Preselected images arrive as a JSON list. When parsing yields null, nothing is
            // added.
            selected.addAll(JsonConverter.parseList(images, ImagePickData::class.java).orEmpty())
        }
        selectedImagesData.value = selected.toList()
    }

    fun loadImages(activity: Activity) {
        loadingData.value = true
        viewModelScope.launch {
            allImages = withContext(Dispatchers.IO) { queryImages(activity) }
            // The leading FolderData(null) stands for all images. The rest are the distinct
            // non-null bucket names in the order first met, which follows the newest-first query
            // order.
            folderList = listOf(FolderData(null)) + allImages.mapNotNull { it.second }.distinct().map { FolderData(it) }
            folderListData.value = folderList
            showFolder(null)
            loadingData.value = false
        }
    }

    fun selectFolder(activity: Activity, folder: FolderData) = showFolder(folder.name)

    fun loadMore(activity: Activity, callback: (List<ImagePickData>) -> Unit) {
        // Each page starts at loadedCount. With 150 shown images, showFolder gives 60, then
        // loadMore gives 60, then 30, then empty lists.
        val page = shown.drop(loadedCount).take(PAGE_SIZE)
        loadedCount += page.size
        callback(page)
    }

    /**
     * Matches by path rather than object identity, because preselected entries are parsed copies
     * and not the queried objects.
     */
    fun isSelected(image: ImagePickData): Boolean = selected.any { it.filePath == image.filePath }

    /** Picks or unpicks an image; beyond maxCount the pick is refused with the hint of the limit. */
    fun toggleSelect(image: ImagePickData) {
        val old = selected.firstOrNull { it.filePath == image.filePath }
        if (old != null) {
            selected.remove(old)
        } else if (selected.size >= maxCount) {
            ToastHelper.show(AppContextHolder.getContext().getString(R.string.please_select_fix_num_images, maxCount))
            return
        } else {
            selected.add(image)
        }
        selectedImagesData.value = selected.toList()
    }

    fun imageAt(position: Int): ImagePickData? = shown.getOrNull(position)

    fun showPreview(show: Boolean) {
        previewData.value = show
    }

    fun importImages(activity: Activity) {
        if (selected.isEmpty()) return
        if (needResult) {
            // The selection goes back as JSON under "images". It is set before finish, so the
            // caller receives it.
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("images", JsonConverter.convert2Json(selected)))
        } else {
            // Copies the feature's parameters and adds the first pick as a file uri under the
            // "uri" key.
            val params = HashMap(featureEntry?.toOriginMap().orEmpty())
            params["uri"] = Uri.fromFile(File(selected[0].filePath)).toString()
            Router.navigate("/ar/activity/crop", params)
        }
        activity.finish()
    }

    private fun showFolder(name: String?) {
        // A null name keeps every image. Otherwise only images whose bucket equals the name are
        // kept.
        shown = allImages.filter { name == null || it.second == name }.map { it.first }
        // Resets paging to the first page, for example 60 of a 200-image folder, or all 12 of a
        // small one.
        loadedCount = minOf(PAGE_SIZE, shown.size)
        imageListData.value = shown.take(loadedCount)
    }

    private fun queryImages(activity: Activity): List<Pair<ImagePickData, String?>> {
        val images = mutableListOf<Pair<ImagePickData, String?>>()
        activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Columns 0 and 1 follow the projection order: path, then bucket. Rows without a
                // path, or whose file no longer exists, are skipped.
                val path = cursor.getString(0) ?: continue
                if (!File(path).exists()) continue
                images.add(ImagePickData().apply { filePath = path } to cursor.getString(1))
            }
        }
        return images
    }

    companion object {
        private const val PAGE_SIZE = 60
    }
}
