/*
 * Builds share intents and starts them through the system chooser from the application context.
 * The two public uri methods pass their lists straight to send with a fixed MIME type, and
 * sharePaths sorts paths into local files and other text before using send or start. send picks a
 * single or multiple send action by list size, sets the type and adds a read grant. Both routes
 * end in start, which wraps the intent in a chooser with the new-task flag.
 */
package com.smart.scan.share

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import appcontext.AppContextHolder
import java.io.File

/**
 * The system share sheet: hands images or files (content uris) or remote paths to the app the user picks.
 */
object ShareDispatcher {

    fun shareImageUris(uris: List<Uri>?) = send(uris, "image/*")

    fun shareFileUris(uris: List<Uri>?) = send(uris, "*/*")

    /** Local paths go as uris of the app's FileProvider; anything else (a web address) as text. */
    fun sharePaths(paths: List<String>?) {
        if (paths.isNullOrEmpty()) return
        val context = AppContextHolder.getContext()
        // Paths are split by File.isFile. For a local image plus a web address, the image goes as
        // a stream and the address is added as EXTRA_TEXT.
        val local = paths.filter { File(it).isFile }
        if (local.isNotEmpty()) {
            val remote = paths.filterNot { File(it).isFile }
            send(local.map { FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(it)) }, "*/*",
                remote.takeIf { it.isNotEmpty() }?.joinToString("\n"))
        } else {
            // When none of the paths is a local file, all of them go as one plain-text share, one
            // path per line.
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, paths.joinToString("\n"))
            start(intent)
        }
    }

    private fun send(uris: List<Uri>?, type: String, text: String? = null) {
        // A null or empty uri list starts nothing.
        if (uris.isNullOrEmpty()) return
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        }
        intent.type = type
        // The receiving app needs this read grant to open the content uris, such as those from the
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text)
        start(intent)
    }

    private fun start(intent: Intent) {
        val chooser = Intent.createChooser(intent, null)
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContextHolder.getContext().startActivity(chooser)
    }
}
