/*
 * Builds one scan request and runs it in the activity's lifecycle scope. run holds the shared
 * flow. Unless textOnly or fileUrl is set, it checks the local file, shrinks large images on IO
 * and uploads, and only then posts ScanRequestData. scanObject and scanList differ only in how
 * they turn the returned JSON into the callback's type. Every failure ends in onFail with either
 * the server's code or one of the negative ERROR_ constants.
 */
package com.smart.scan.lib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.scan.uploadFile
import appcontext.AppContextHolder
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.lib.remote.RemoteServiceFactory
import com.smart.scan.api.ApiFactory
import com.smart.scan.lib.data.OutputData
import com.smart.scan.lib.data.homework.en.ENData
import com.smart.scan.lib.request.ScanApi
import com.smart.scan.lib.request.ScanRequestData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * One scan of a given type: the file (a local path, compressed first if it is an image, then uploaded; or a
 * URL the server fetches) or text alone, plus params, sent to the scan server. The chain setters return this;
 * scanObject/start answer an OutputData of the callback's element type (ENData for English homework),
 * scanList its item list. Callbacks run on the main thread, while the activity lives.
 */
class ScanBox(private val scanType: String) {

    private var filePath: String? = null
    private var fileUrl: String? = null
    private var textOnly = false
    private var async = false
    /**
     * The same params go to the upload, as a copy, and to the scan request.
     */
    private val params = HashMap<String, String>()

    fun setFilePath(path: String?): ScanBox = apply { filePath = path }

    fun setPath(path: String?): ScanBox = setFilePath(path)

    fun setFileUrl(url: String?): ScanBox = apply { fileUrl = url }

    fun addParam(key: String, value: String): ScanBox = apply { params[key] = value }

    fun textOnly(): ScanBox = apply { textOnly = true }

    fun enableAsync(): ScanBox = apply { async = true }

    fun <T> scanObject(activity: FragmentActivity, callback: IScanObjectCallback<T>) {
        // A type starting with HOMEWORK_EN always parses into ENData, whatever T is. Any other
        // type parses into OutputData<T>, with T taken from elementType.
        val dataType: Type = if (scanType.startsWith("HOMEWORK_EN")) ENData::class.java
        else TypeToken.getParameterized(OutputData::class.java, elementType(callback)).type
        run(activity, callback::onCompressSuccess, callback::onFail) { json ->
            callback.onSuccess(scanType, Gson().fromJson<OutputData<T>>(json, dataType))
        }
    }

    fun <T> start(activity: FragmentActivity, callback: IScanObjectCallback<T>) = scanObject(activity, callback)

    fun <T> scanList(activity: FragmentActivity, callback: IScanListCallback<T>) {
        val dataType = TypeToken.getParameterized(OutputData::class.java, elementType(callback)).type
        // Parses the same way as scanObject but hands over only itemList, which is null when the
        // response or its list is missing.
        run(activity, callback::onCompressSuccess, callback::onFail) { json ->
            callback.onSuccess(scanType, Gson().fromJson<OutputData<T>>(json, dataType)?.optItemList())
        }
    }

    private fun run(
        activity: FragmentActivity,
        onCompressed: (String?) -> Unit,
        onFail: (String, Int, String?) -> Unit,
        onResult: (JsonElement) -> Unit
    ) {
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so no callback arrives after that.
        activity.lifecycleScope.launch {
            try {
                var url = fileUrl
                // A non-empty fileUrl skips the whole local-file step, and filePath is then
                // ignored.
                if (!textOnly && url.isNullOrEmpty()) {
                    val source = filePath?.let { File(it) }
                    if (source == null || !source.isFile) {
                        onFail(scanType, ERROR_FILE, "文件不存在")
                        return@launch
                    }
                    // compress gives null for non-images, small images or unreadable files, so the
                    // original file is uploaded unchanged in those cases.
                    val file = withContext(Dispatchers.IO) { compress(source) } ?: source
                    // Fires only when a new, smaller file was actually written.
                    if (file != source) onCompressed(file.absolutePath)
                    // Works on a copy, so entries uploadFile puts into the map do not reach the
                    // scan request.
                    val uploadParams = HashMap(params)
                    url = uploadFile(scanType, uploadParams, file)
                    if (url.isNullOrEmpty()) {
                        onFail(scanType, ERROR_UPLOAD, "上传失败")
                        return@launch
                    }
                }
                // textOnly sends no file URL even when setFileUrl was called.
                val request = ScanRequestData(scanType, if (textOnly) null else url, async, params)
                // blockingFirst blocks, hence the IO dispatcher. An error in the stream is thrown
                // here and caught below.
                val json = withContext(Dispatchers.IO) { api().scan(request).blockingFirst() }
                onResult(json)
            } catch (e: RemoteServiceFactory.ResponseException) {
                onFail(scanType, e.code, e.message)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // This also catches errors thrown while parsing JSON or inside the callback's
                // onSuccess, since onResult runs inside the try.
                onFail(scanType, ERROR_NETWORK, "网络异常，请稍后重试")
            }
        }
    }

    /**
     * A new service instance is created for every scan.
     */
    private fun api(): ScanApi =
        RemoteServiceFactory.create(AppContextHolder.getContext(), ScanApi::class.java, ApiFactory.getRemoteConfig())

    // An image larger than MAX_SIDE is scaled down and saved as JPEG beside the source; other files are sent as they are.
    private fun compress(source: File): File? {
        // A bounds-only decode reads the width and height without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.absolutePath, bounds)
        // A file that does not decode as an image has no size, so it is sent as it is.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val side = maxOf(bounds.outWidth, bounds.outHeight)
        if (side <= MAX_SIDE) return null
        val bitmap = BitmapFactory.decodeFile(source.absolutePath) ?: return null
        // Example: 4000x3000 gives side 4000 and scale 0.512, so the result is 2048x1536.
        val scale = MAX_SIDE.toFloat() / side
        val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        // photo.png becomes photo_c.jpg in the same folder, and an existing file of that name is
        // overwritten.
        val target = File(source.parentFile, source.nameWithoutExtension + "_c.jpg")
        FileOutputStream(target).use { scaled.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return target
    }

    // The T of the callback's IScanObjectCallback<T> / IScanListCallback<T> (kept in the anonymous class's signature).
    private fun elementType(callback: Any): Type {
        // Only interfaces the runtime class declares directly are checked, and the first
        // parameterized one wins. A lambda or a subclass of an implementer falls through to
        // JsonElement.
        for (type in callback.javaClass.genericInterfaces) {
            if (type is ParameterizedType) return type.actualTypeArguments[0]
        }
        return JsonElement::class.java
    }

    companion object {
        private const val MAX_SIDE = 2048
        /**
         * Negative codes mark local failures so they cannot be confused with server codes in
         * onFail.
         */
        const val ERROR_FILE = -1
        const val ERROR_UPLOAD = -2
        const val ERROR_NETWORK = -3
    }
}
