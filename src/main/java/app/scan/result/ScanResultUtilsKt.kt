/*
 * Helpers that create, update and delete scan-result records through the DataManager singleton,
 * and keep the files those records point at on disk in step. A record's source, text and remark
 * fields hold one or more file paths joined with '|'. Those strings are built by mergePaths or
 * joinPaths and taken apart by splitPaths, which deleteFilesByPaths uses to remove each file.
 * Records whose path field is in SKIP_SAVE_TYPES are built and changed in memory but never
 * inserted or updated. Bitmaps are first written to a file by ImageFileSaver, then saveScanResult
 * either inserts a new record or merges the file path into an existing one.
 */
@file:JvmName("ScanResultUtilsKt")

package app.scan.result

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.lib.base.util.FileUtils
import com.lib.bizcommon.bean.FeatureEntryData
import com.smart.scan.dao.DataManager
import com.smart.scan.dao.ScanResultBean
import imagefile.ImageFileSaver
import util.StringUtils

// Results of these types are never written to the database.
@JvmField
val SKIP_SAVE_TYPES: List<String> = listOf(
    "IMAGE_WATERMARK",
    "IMAGE_WATERMARK_SMART",
    "QUESTION_SEARCH"
)

/**
 * Passes seven fields positionally, so their order must match the FeatureEntryData constructor;
 * source, text, remark and name are not carried over.
 */
fun ScanResultBean.toFeatureEntryData(): FeatureEntryData {
    return FeatureEntryData(
        category,
        answer,
        question,
        path,
        md5,
        thumbnail,
        ocrResult
    )
}

fun getAllScanResults(): List<ScanResultBean> {
    val list = DataManager.getInstance().getAllScanResults()
    // A null from DataManager becomes an empty list, so callers never need a null check.
    return if (list == null) {
        emptyList()
    } else {
        list
    }
}

fun getScanResultById(id: Long): ScanResultBean? {
    // Negative ids return null without a database lookup; zero and above go to DataManager, which
    // may still return null.
    if (id < 0L) {
        return null
    }
    return DataManager.getInstance().getScanResultById(id)
}

fun createScanResultFromBitmap(
    context: Context?,
    bitmap: Bitmap?,
    currentTimeMillis: Long,
    imageEntry: FeatureEntryData?,
    type: Int
): ScanResultBean? {
    // Nothing is saved when either input is missing; otherwise the bitmap is written to a file and
    // the returned path, which may be null, goes to saveScanResult.
    if (context == null || bitmap == null) {
        return null
    }
    return saveScanResult(
        ImageFileSaver.saveBitmap(context, bitmap),
        currentTimeMillis,
        imageEntry,
        type,
        null
    )
}

fun createScanResultFromBitmapNow(
    context: Context?,
    bitmap: Bitmap?,
    imageEntry: FeatureEntryData?,
    type: Int
): ScanResultBean? {
    return createScanResultFromBitmap(
        context,
        bitmap,
        System.currentTimeMillis(),
        imageEntry,
        type
    )
}

fun createScanResultFromPath(
    path: String?,
    imageEntry: FeatureEntryData?,
    type: Int
): ScanResultBean? {
    // The path is not checked here; saveScanResult returns null for a null or blank one.
    return saveScanResult(path, System.currentTimeMillis(), imageEntry, type, null)
}

fun updateScanResultFromBitmap(
    context: Context?,
    bitmap: Bitmap?,
    currentTimeMillis: Long,
    imageEntry: FeatureEntryData?,
    type: Int,
    scanResultBean: ScanResultBean
): ScanResultBean? {
    // Works like createScanResultFromBitmap but passes the existing bean, so the new file is
    // merged into that bean's source instead of creating a record, and currentTimeMillis goes
    // unused.
    if (context == null || bitmap == null) {
        return null
    }
    return saveScanResult(
        ImageFileSaver.saveBitmap(context, bitmap),
        currentTimeMillis,
        imageEntry,
        type,
        scanResultBean
    )
}

fun saveScanResult(
    path: String?,
    currentTimeMillis: Long,
    imageEntry: FeatureEntryData?,
    type: Int,
    scanResultBean: ScanResultBean?
): ScanResultBean? {
    // A null or blank path stops both branches, so no empty record is created and no existing
    // source is touched.
    if (path == null || StringUtils.isBlank(path)) {
        return null
    }
    if (scanResultBean == null) {
        val bean = ScanResultBean()
        bean.createTime = currentTimeMillis
        bean.updateTime = currentTimeMillis
        bean.syncTime = currentTimeMillis
        bean.source = path
        bean.type = type
        // Entry fields are copied under other names, e.g. groupType into category and type into
        // path, and featureName fills both name and question; path later decides the
        // SKIP_SAVE_TYPES check.
        if (imageEntry != null) {
            bean.category = imageEntry.groupType
            bean.answer = imageEntry.groupName
            bean.path = imageEntry.type
            bean.name = imageEntry.featureName
            bean.question = imageEntry.featureName
            bean.md5 = imageEntry.model
            bean.thumbnail = imageEntry.unit
            bean.ocrResult = imageEntry.statisticsType
        }
        // Skipped types are returned fully built but have no database row.
        if (SKIP_SAVE_TYPES.contains(bean.path)) {
            return bean
        }
        DataManager.getInstance().insertScanResult(bean)
        return bean
    }
    // The new path is merged into the existing source through ScanDataManager.mergePaths; type,
    // timestamps and entry fields stay as they were.
    scanResultBean.source = ScanDataManager.mergePaths(scanResultBean.source, path)
    DataManager.getInstance().updateScanResult(scanResultBean)
    return scanResultBean
}

fun updateScanResultPath(
    scanResultBean: ScanResultBean?,
    path: String?,
    type: Int,
    deleteOld: Boolean
): ScanResultBean? {
    var resultBean = scanResultBean ?: return null
    // Old files are deleted whenever the new path differs, including an empty one; in that case
    // the bean is left unchanged and null is returned.
    if (deleteOld && !TextUtils.equals(resultBean.source, path)) {
        deleteFilesByPaths(resultBean.source)
    }
    if (!TextUtils.isEmpty(path)) {
        resultBean.source = path
        resultBean.type = type
        resultBean.syncTime = System.currentTimeMillis()
        if (SKIP_SAVE_TYPES.contains(resultBean.path)) {
            return resultBean
        }
        DataManager.getInstance().updateScanResult(resultBean)
        return resultBean
    }
    return null
}

fun updateScanResultPathDeletingOld(
    scanResultBean: ScanResultBean?,
    path: String?,
    type: Int
): ScanResultBean? {
    return updateScanResultPath(scanResultBean, path, type, true)
}

fun updateDataPath(scanResultBean: ScanResultBean?, dataPath: String?): ScanResultBean? {
    var bean = scanResultBean ?: return null
    // There is no flag here: the files named by the old text are deleted whenever dataPath
    // differs, even when dataPath is empty and null is then returned.
    if (!TextUtils.equals(bean.text, dataPath)) {
        deleteFilesByPaths(bean.text)
    }
    if (!TextUtils.isEmpty(dataPath)) {
        bean.text = dataPath
        bean.syncTime = System.currentTimeMillis()
        if (SKIP_SAVE_TYPES.contains(bean.path)) {
            return bean
        }
        DataManager.getInstance().updateScanResult(bean)
        return bean
    }
    return null
}

fun updateScanResultResource(scanResultBean: ScanResultBean?, remark: String?): ScanResultBean? {
    var bean = scanResultBean ?: return null
    // The old remark files are deleted when the remark differs, before the empty check, as in
    // updateDataPath.
    if (!TextUtils.equals(bean.remark, remark)) {
        deleteFilesByPaths(bean.remark)
    }
    if (!TextUtils.isEmpty(remark)) {
        bean.remark = remark
        // Setting a remark here always sets type to 3.
        bean.type = 3
        bean.syncTime = System.currentTimeMillis()
        if (SKIP_SAVE_TYPES.contains(bean.path)) {
            return bean
        }
        DataManager.getInstance().updateScanResult(bean)
        return bean
    }
    return null
}

fun updateScanResultFile(scanResultBean: ScanResultBean?, remark: String?) {
    // Unlike updateScanResultResource, old remark files are kept, type is left alone and nothing
    // is returned; an empty remark changes nothing.
    if (scanResultBean != null && !TextUtils.isEmpty(remark)) {
        scanResultBean.remark = remark
        scanResultBean.syncTime = System.currentTimeMillis()
        if (SKIP_SAVE_TYPES.contains(scanResultBean.path)) {
            return
        }
        DataManager.getInstance().updateScanResult(scanResultBean)
    }
}

fun removeScanResult(scanResultBean: ScanResultBean?) {
    removeScanResultAndFiles(scanResultBean, false, false, false)
}

fun removeScanResultAndFiles(
    scanResultBean: ScanResultBean?,
    skipSource: Boolean = false,
    skipRemark: Boolean = false,
    skipText: Boolean = false
) {
    if (scanResultBean == null) {
        return
    }
    // Each skip flag keeps the files of one path field on disk; the database row is deleted in
    // every case.
    if (!skipSource) {
        deleteFilesByPaths(scanResultBean.source)
    }
    if (!skipRemark) {
        deleteFilesByPaths(scanResultBean.remark)
    }
    if (!skipText) {
        deleteFilesByPaths(scanResultBean.text)
    }
    DataManager.getInstance().deleteScanResult(scanResultBean)
    // After the scan result row is deleted, the NorleMex found by its recordId is deleted too,
    // when one exists.
    val norleMexById =
        DataManager.getInstance().getNorleMexById(scanResultBean.recordId)
    if (norleMexById != null) {
        DataManager.getInstance().deleteNorleMex(norleMexById)
    }
}

fun mergePaths(path: String?, targetPath: String?): String {
    // Blank inputs are dropped so no stray separator appears: (null, "b.jpg") gives "b.jpg",
    // ("a.jpg", " ") gives "a.jpg", two blanks give "", and ("a.jpg", "b.jpg") gives
    // "a.jpg|b.jpg".
    if (targetPath == null || StringUtils.isBlank(targetPath)) {
        return if (path == null || StringUtils.isBlank(path)) {
            ""
        } else {
            path
        }
    }
    return if (path == null || StringUtils.isBlank(path)) {
        if (StringUtils.isBlank(targetPath)) {
            ""
        } else {
            targetPath
        }
    } else if (StringUtils.isBlank(targetPath)) {
        path
    } else {
        "$path|$targetPath"
    }
}

fun splitPaths(path: String?): List<String> {
    if (path == null || StringUtils.isBlank(path)) {
        return emptyList()
    }
    // String.split keeps empty pieces, so "a||b" yields ["a", "", "b"]; a string without '|'
    // becomes a one-item list.
    return if (!path.contains("|")) {
        listOf(path)
    } else {
        path.split("|").toList()
    }
}

fun joinPaths(list: List<String>?): String {
    if (list.isNullOrEmpty()) {
        return ""
    }
    val sb = StringBuilder()
    list.forEach {
        // The separator is added only once something has been written, so an empty first item is
        // absorbed: ["", "b"] gives "b", not "|b".
        if (sb.isNotEmpty()) {
            sb.append("|")
        }
        sb.append(it)
    }
    return sb.toString()
}

fun deleteFilesByPaths(path: String?) {
    if (TextUtils.isEmpty(path)) {
        return
    }
    // Each '|'-separated piece is passed to FileUtils.deleteFile; empty input returns before
    // splitting.
    val list = splitPaths(path)
    if (list.isNotEmpty()) {
        list.forEach {
            FileUtils.deleteFile(it)
        }
    }
}

const val MAX_QUERY_COUNT = 500

fun touchScanResult(scanResultBean: ScanResultBean) {
    // syncTime is refreshed on every call, but it is persisted only when the record's path is not
    // a skipped type.
    scanResultBean.syncTime = System.currentTimeMillis()
    if (SKIP_SAVE_TYPES.contains(scanResultBean.path)) {
        return
    }
    DataManager.getInstance().updateScanResult(scanResultBean)
}

fun removeRecentScanResults() {
    val list: MutableList<ScanResultBean>? =
        DataManager.getInstance().getScanResultsFrom(500)
    if (!list.isNullOrEmpty()) {
        list.forEach {
            removeScanResult(it)
        }
    }
}

fun renameScanResult(scanResultBean: ScanResultBean?, newName: String) {
    if (scanResultBean == null) {
        return
    }
    scanResultBean.name = newName
    // The new name is saved through touchScanResult, which also refreshes syncTime.
    touchScanResult(scanResultBean)
}

fun getScanResultsByTypes(vararg types: String): List<ScanResultBean> {
    // The varargs are spread into DataManager's own varargs, and a null result becomes an empty
    // list.
    val list = DataManager.getInstance().getScanResultsIn(*types)
    return if (list == null) {
        emptyList()
    } else {
        list
    }
}

fun getScanResultsExcludingTypes(exceptTypes: Array<String>): List<ScanResultBean> {
    // The excluded types are spread from the array into DataManager's varargs, and a null result
    // becomes an empty list.
    val list = DataManager.getInstance().getScanResultsExcluding(*exceptTypes)
    return if (list == null) {
        emptyList()
    } else {
        list
    }
}
