/*
 * Uploads a file through the registered FileUploader and passes mediaType as its own argument.
 */
package app.scan

import app.upload.FileUploadHolder
import java.io.File

suspend fun uploadFile(
    scanType: String,
    params: MutableMap<String, String>,
    file: File
): String? {
    // A missing mediaType is sent as an empty string.
    val mediaType = params["mediaType"] ?: ""
    // This removes the key from the caller's own map, so the caller sees the change after the
    // call.
    params.remove("mediaType")
    // This throws if no uploader has been registered in FileUploadHolder.
    return FileUploadHolder.uploader.upload(
        scanType,
        params["statisticsType"],
        file,
        mediaType
    )
}
