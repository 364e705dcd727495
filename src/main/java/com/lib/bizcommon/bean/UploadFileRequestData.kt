/*
 * Describes one file to upload, given as a File, a byte array, a local path or a Uri. The file's
 * name, size and MIME type are worked out each time they are read, and toParamsMap builds the text
 * fields to send with it.
 */
package com.lib.bizcommon.bean

import android.net.Uri
import com.lib.base.annotation.NotProguard
import com.lib.base.util.FileUtils
import java.io.File
import java.io.IOException

@NotProguard
data class UploadFileRequestData(
    /**  文件统计分类 */
    var type: String? = null,
    /**  文件统计业务  */
    var statisticsType: String? = null,
    /**  本地图片路径 */
    var filePath: String? = null,
    /**  uri路径 */
    var fileUri: Uri? = null,
    /**  上传图片file, 优先取file,无则取路径 */
    var file: File? = null,
    /**  字节数据 */
    var fileData: ByteArray? = null,
    /**  默认的Mime Type  */
    var defMimeType: String = ""
) {
    /**
     * 文件名
     */
    val fileName: String get() {
        // The name comes from file when it is set. Otherwise the Uri string wins over filePath,
        // and fileData never gives a name.
        return if (file != null) {
            FileUtils.getFileName(file?.name)
        } else {
            FileUtils.getFileName(fileUri?.toString() ?: filePath)
        }
    }

    /**
     * 文件大小
     */
    @get:Throws(IOException::class)
    val fileSize: Long get() {
        // The size checks file, then fileData, then a non-blank filePath. A Uri alone gives 0. For
        // example, 1024 bytes in fileData with no file gives 1024.
        file?.let {
            return FileUtils.getFileLength(it)
        }
        fileData?.let {
            return it.size.toLong()
        }
        filePath?.let {
            if (it.isNotBlank()) {
                return FileUtils.getFileSizeByPath(it)
            }
        }
        return 0
    }

    /**
     * 文件MimeType
     */
    val mimeType: String get() {
        // A Uri is preferred over the path when guessing. An empty guess falls back to
        // defMimeType, which is empty by default.
        val mimeType: String = FileUtils.guessFileMimeType(fileUri?.toString() ?: filePath)
        return if (mimeType.isNotEmpty()) mimeType else defMimeType
    }

    /**
     * 上传文件相关的参数
     */
    fun toParamsMap(): Map<String, String> {
        val paramsMap: MutableMap<String, String> = HashMap()
        // Only non-empty values are added, so the map is empty when neither field is set.
        type?.let {
            if (it.isNotEmpty()) {
                paramsMap.put("type", it);
            }
        }
        statisticsType?.let {
            if (it.isNotEmpty()) {
                paramsMap.put("statisticsType", it)
            }
        }
        return paramsMap
    }

}
