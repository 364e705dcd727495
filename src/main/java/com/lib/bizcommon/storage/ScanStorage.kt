/*
 * Stores scan output in the app's external files directory, or in internal files when that is
 * missing, and also in the shared picture collection and a cache share folder. Each public save,
 * download or copy hands a work lambda to runAsync, which runs it on a pool thread and posts
 * onSuccess for a non-null result or onFailed to the main looper. newFile names files by the
 * current time inside the per-group folder from groupDir. copyUriToFile is the one method that
 * runs on the caller's thread.
 */
package com.lib.bizcommon.storage

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.init.ctx
import com.lib.bizcommon.bean.FeatureEntryData
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

/**
 * Saves scan results into the app's storage (one folder per result group, e.g. "ALTITUDE"), into the
 * photo album, or into a share folder; downloads result files. The work runs on a background thread
 * and the callback answers on the main thread: onSuccess with the saved path(s), or onFailed.
 */
object ScanStorage {

    /**
     * Every async method answers through this; onFailed has an empty default body, so Kotlin
     * implementers may override only onSuccess.
     */
    interface IStorageCallback<T> {
        fun onSuccess(data: T)

        fun onFailed() {
        }
    }

    /**
     * Layout on disk: files go to <files dir>/scan/<group>/, share copies to cacheDir/share, and
     * album copies to Pictures/<ALBUM_DIR>.
     */
    private const val ROOT_DIR = "scan"
    private const val SHARE_DIR = "share"
    private const val ALBUM_DIR = "SmartScan"

    /**
     * A cached pool gives each task an idle or new thread, so several saves can run at once and
     * their callbacks may arrive in any order.
     */
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Built on the first download, so saves that never fetch never create it.
     */
    private val httpClient by lazy { OkHttpClient() }

    // ---- app storage ----

    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap?, path: String?, callback: IStorageCallback<String>?) =
        saveImage(context, bitmap, path, ".jpg", callback)

    @JvmStatic
    fun saveViewAsBitmap(context: Context, bitmap: Bitmap?, path: String?, callback: IStorageCallback<String>?) =
        saveImage(context, bitmap, path, ".jpg", callback)

    @JvmStatic
    fun saveImage(context: Context, bitmap: Bitmap?, path: String?, callback: IStorageCallback<String>?) =
        saveImage(context, bitmap, path, ".jpg", callback)

    @JvmStatic
    fun saveImage(context: Context, bitmap: Bitmap?, path: String?, ext: String?, callback: IStorageCallback<String>?) {
        runAsync(callback) {
            val file = newFile(context, path, ext.orDefault(".jpg"))
            // The format follows the final file name: ".png" gives PNG and any other extension,
            // such as ".webp", is written as JPEG; the quality of 100 has no effect for PNG.
            val format = if (file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            // The && short-circuits, so a null bitmap fails without opening a file; compress
            // returning false also makes the result null.
            val ok = bitmap != null && FileOutputStream(file).use { bitmap.compress(format, 100, it) }
            if (ok) file.absolutePath else null
        }
    }

    /**
     * ".json" is filled in here, before saveText would apply its ".txt" default.
     */
    @JvmStatic
    fun saveJson(context: Context, json: String?, path: String?, ext: String?, callback: IStorageCallback<String>?) =
        saveText(context, json, path, ext.orDefault(".json"), callback)

    @JvmStatic
    fun saveEnZuowenResult(context: Context, text: String?, path: String?, ext: String?, callback: IStorageCallback<String>?) =
        saveText(context, text, path, ext, callback)

    @JvmStatic
    fun saveText(context: Context, text: String?, path: String?, ext: String?, callback: IStorageCallback<String>?) {
        runAsync(callback) {
            // Null text fails; empty text still writes an empty file and succeeds.
            if (text == null) return@runAsync null
            val file = newFile(context, path, ext.orDefault(".txt"))
            file.writeText(text)
            file.absolutePath
        }
    }

    /** Writes [content] to a file; for an image extension the content is the image's Base64 data. */
    @JvmStatic
    fun saveFile(context: Context, content: String?, path: String?, ext: String?, callback: IStorageCallback<String>?) {
        runAsync(callback) {
            if (content == null) return@runAsync null
            val file = newFile(context, path, ext.orDefault(".txt"))
            // The image test uses the platform MIME table on the extension after the last dot:
            // ".png" maps to image/png and is decoded, while ".txt" maps to text/plain and is
            // written as UTF-8 bytes.
            val isImage = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file.extension.lowercase())?.startsWith("image/") == true
            // A data-URL prefix up to "base64," is dropped; input without that marker is decoded
            // whole, since substringAfter then returns the full string. Malformed Base64 throws
            // IllegalArgumentException, which runAsync reports as onFailed.
            file.writeBytes(if (isImage) Base64.decode(content.substringAfter("base64,"), Base64.DEFAULT) else content.toByteArray())
            file.absolutePath
        }
    }

    /** Copies the content at [uri] into the app's storage, keeping its name; returns the path, or null. Blocking. */
    @JvmStatic
    fun copyUriToFile(uri: Uri?): String? {
        if (uri == null) return null
        val context = ctx()
        return try {
            var name: String? = null
            // A null cursor or an empty result leaves name null, and the fallbacks below apply.
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) name = it.getString(0)
            }
            // A display name of "a/b.pdf" becomes "b.pdf". A blank name falls back to the URI's
            // last segment, and "", "." or ".." fall back to the current millis, so the file
            // always lands inside the TRANSFER folder.
            val fileName = (name?.takeIf { it.isNotBlank() } ?: uri.lastPathSegment ?: "").substringAfterLast('/')
                .takeIf { it.isNotBlank() && it != "." && it != ".." } ?: "${System.currentTimeMillis()}"
            // An existing file with the same name is overwritten, because FileOutputStream
            // truncates it.
            val file = File(groupDir(context, "TRANSFER"), fileName)
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { copy(it, file) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    // ---- downloads ----

    @JvmStatic
    fun download(url: String?, path: String?, ext: String?, callback: IStorageCallback<String>?) =
        downloadFile(url, path, ext, callback)

    /** Downloads a result file into the feature's folder; [callback] gets its local path, or "" when that fails. */
    fun saveToLocal(url: String?, data: FeatureEntryData?, callback: (String) -> Unit) =
        download(url, data?.type, null, object : IStorageCallback<String> {
            // data.type names the group folder; a null data or type saves into DEFAULT.
            override fun onSuccess(data: String) = callback(data)

            // Failure maps to "", so the lambda gets exactly one call either way.
            override fun onFailed() = callback("")
        })

    @JvmStatic
    fun downloadFile(url: String?, path: String?, ext: String?, callback: IStorageCallback<String>?) {
        runAsync(callback) {
            fetch(url, newFile(ctx(), path, ext.orDefault(extensionOf(url))))?.absolutePath
        }
    }

    /** Downloads a zip archive and unpacks it into a folder of its own; answers the unpacked files' paths. */
    @JvmStatic
    fun downloadZip(url: String?, path: String?, ext: String?, callback: IStorageCallback<List<String>>?) {
        runAsync(callback) {
            val zip = fetch(url, newFile(ctx(), path, ext.orDefault(".zip"))) ?: return@runAsync null
            // The unpack folder sits beside the archive, named after it without the extension:
            // ".../G/123.zip" unpacks into ".../G/123/".
            val dir = File(zip.parentFile, zip.nameWithoutExtension).apply { mkdirs() }
            val paths = ArrayList<String>()
            ZipInputStream(zip.inputStream()).use { zin ->
                var entry = zin.nextEntry
                while (entry != null) {
                    val out = File(dir, entry.name)
                    // Directory entries are skipped, because their folders come from mkdirs on
                    // each file's parent. Any entry whose canonical path does not sit under dir,
                    // such as "../x", is also skipped.
                    if (!entry.isDirectory && out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                        out.parentFile?.mkdirs()
                        // copyTo reads only the current entry, because the zip stream reports end
                        // of input at each entry's end.
                        FileOutputStream(out).use { zin.copyTo(it) }
                        paths.add(out.absolutePath)
                    }
                    entry = zin.nextEntry
                }
            }
            // The archive is deleted after unpacking; an archive with no file entries still
            // succeeds with an empty list.
            zip.delete()
            paths
        }
    }

    // ---- album ----

    @JvmStatic
    fun saveImages(context: Context, images: List<String>?, callback: IStorageCallback<List<String>>?) =
        saveImagesToAlbum(context, images, callback)

    @JvmStatic
    fun saveToAlbum(context: Context, images: List<String>?, callback: IStorageCallback<List<String>>?) =
        saveImagesToAlbum(context, images, callback)

    /** Copies image files into the photo album; answers the album entries (content URIs, or paths before Android 10). */
    @JvmStatic
    fun saveImagesToAlbum(context: Context, images: List<String>?, callback: IStorageCallback<List<String>>?) {
        // The application context is captured so the background work does not keep a reference to
        // the caller's Activity.
        val appContext = context.applicationContext
        runAsync(callback) {
            // A null or empty list fails.
            if (images.isNullOrEmpty()) return@runAsync null
            // The non-local return makes the first image that cannot be inserted fail the whole
            // call, while images inserted before it remain in the album.
            images.map { insertIntoAlbum(appContext, File(it)) ?: return@runAsync null }
        }
    }

    // ---- share ----

    @JvmStatic
    fun saveImagesForShare(context: Context, images: List<String>?, callback: IStorageCallback<List<Uri>>?) =
        saveFilesForShare(context, images, callback)

    /** Copies files into the share folder and answers content URIs that other apps may read. */
    @JvmStatic
    fun saveFilesForShare(context: Context, paths: List<String>?, callback: IStorageCallback<List<Uri>>?) {
        val appContext = context.applicationContext
        runAsync(callback) {
            if (paths.isNullOrEmpty()) return@runAsync null
            val dir = File(appContext.cacheDir, SHARE_DIR).apply { mkdirs() }
            // getUriForFile throws IllegalArgumentException when no FileProvider with this
            // authority covers cacheDir/share, and runAsync reports that as onFailed.
            val authority = appContext.packageName + ".fileprovider"
            paths.map {
                val source = File(it)
                // Sources with the same file name share one target, so the last copy wins and
                // their URIs point to the same file.
                val target = File(dir, source.name)
                source.inputStream().use { input -> copy(input, target) }
                FileProvider.getUriForFile(appContext, authority, target)
            }
        }
    }

    // ---- internals ----

    private fun <T> runAsync(callback: IStorageCallback<T>?, work: () -> T?) {
        executor.execute {
            // Any Exception from the work counts as failure, just like a null result.
            val result = try {
                work()
            } catch (e: Exception) {
                null
            }
            // Both outcomes are delivered on the main thread; a null callback simply drops the
            // result.
            mainHandler.post {
                if (result != null) callback?.onSuccess(result) else callback?.onFailed()
            }
        }
    }

    /**
     * Null, empty or whitespace-only values take the default, e.g. " " becomes ".jpg".
     */
    private fun String?.orDefault(default: String): String = if (isNullOrBlank()) default else this

    private fun groupDir(context: Context, path: String?): File {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used then.
        val base = context.getExternalFilesDir(null) ?: context.filesDir
        // Separators are replaced so a group stays one folder deep: "a/b" becomes "a_b", and a
        // null or blank group becomes DEFAULT.
        val group = path?.takeIf { it.isNotBlank() }?.replace(File.separatorChar, '_') ?: "DEFAULT"
        return File(File(base, ROOT_DIR), group).apply { mkdirs() }
    }

    private fun newFile(context: Context, path: String?, ext: String): File {
        // Accepts the extension with or without its dot: "png" becomes ".png".
        val suffix = if (ext.startsWith(".")) ext else ".$ext"
        // The name is only chosen here and no file is created. If "123.jpg" exists, the loop tries
        // "123_1.jpg" and so on, re-reading the clock on each try.
        var file = File(groupDir(context, path), "${System.currentTimeMillis()}$suffix")
        var n = 1
        while (file.exists()) {
            file = File(file.parentFile, "${System.currentTimeMillis()}_${n++}$suffix")
        }
        return file
    }

    private fun extensionOf(url: String?): String {
        val name = url?.substringBefore('?')?.substringAfterLast('/') ?: return ""
        // Only the last dot counts: "a.tar.gz" gives ".gz", and a name without a dot gives "".
        return if (name.contains('.')) name.substring(name.lastIndexOf('.')) else ""
    }

    private fun fetch(url: String?, target: File): File? {
        if (url.isNullOrBlank()) return null
        // execute blocks, which is acceptable because this runs on a pool thread; use closes the
        // response on every path.
        httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            // A non-2xx status returns null before the target is opened, so no file is written.
            if (!response.isSuccessful || body == null) return null
            body.byteStream().use { copy(it, target) }
        }
        return target
    }

    private fun copy(input: InputStream, target: File) {
        FileOutputStream(target).use { input.copyTo(it) }
    }

    private fun insertIntoAlbum(context: Context, source: File): String? {
        // A missing path or a directory returns null, which fails the whole batch in
        // saveImagesToAlbum.
        if (!source.isFile) return null
        // An extension unknown to the platform table is labelled image/jpeg.
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(source.extension.lowercase()) ?: "image/jpeg"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, source.name)
                put(MediaStore.Images.Media.MIME_TYPE, mime)
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + ALBUM_DIR)
                // IS_PENDING 1 hides the entry from other apps until the copy is done; it is
                // cleared to 0 after writing.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val resolver = context.contentResolver
            // Either the insert or opening the stream can return null, and both give null, ending
            // the batch.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            val out = resolver.openOutputStream(uri) ?: return null
            out.use { o -> source.inputStream().use { it.copyTo(o) } }
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            return uri.toString()
        }
        // Before Android 10 the copy goes straight into the public Pictures folder, which on those
        // versions needs WRITE_EXTERNAL_STORAGE.
        @Suppress("DEPRECATION")
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_DIR).apply { mkdirs() }
        val target = File(dir, source.name)
        source.inputStream().use { copy(it, target) }
        // The scan indexes the new file so gallery apps list it; no completion callback is used.
        MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), arrayOf(mime), null)
        // On these versions the answer is a file path rather than a content URI.
        return target.absolutePath
    }
}
