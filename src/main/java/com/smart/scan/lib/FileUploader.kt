package com.smart.scan.lib

import java.io.File

/** Uploads a file for a scan (registered in FileUploadHolder) and answers the uploaded file's reference, or null. */
interface FileUploader {
    suspend fun upload(type: String, statisticsType: String?, file: File, mimeType: String): String?
}
