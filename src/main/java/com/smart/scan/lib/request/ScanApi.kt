package com.smart.scan.lib.request

import com.google.gson.JsonElement
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The scan server: one call runs a scan of the given type on an uploaded file (or on text alone).
 * data is {result, itemList, ...} as OutputData reads it; with async set, result is the id of a server task
 * that TaskLooper polls.
 */
interface ScanApi {
    @POST("/scan/run")
    fun scan(@Body body: ScanRequestData): Observable<JsonElement>
}

/** What the scan server is asked: scan type, the uploaded file's URL (none for text-only scans), params. */
class ScanRequestData(
    val scanType: String,
    val fileUrl: String?,
    val async: Boolean,
    val params: Map<String, String>
)
