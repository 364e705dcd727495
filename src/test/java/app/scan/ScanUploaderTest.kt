/*
 * Uploads a small file through uploadFile, with a FileUploader installed on FileUploadHolder that
 * forwards to uploadAndGetFileUrl. The test runs inside runBlocking because upload is a suspend
 * function. It checks both the change made to the caller's params map and that the returned URL
 * serves back the written bytes.
 */
package app.scan

import org.robolectric.RuntimeEnvironment
import app.upload.FileUploadHolder
import com.lib.bizcommon.api.uploadAndGetFileUrl
import com.lib.bizcommon.bean.UploadFileRequestData
import com.smart.scan.api.StandInRule
import com.smart.scan.lib.FileUploader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URL

/** A scan's file goes up through the registered uploader; the media type is taken out of the caller's params. */
@RunWith(RobolectricTestRunner::class)
class ScanUploaderTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun uploadsThroughRegisteredUploader() = runBlocking {
        // Installed before uploadFile runs. It maps its arguments onto UploadFileRequestData, with
        // the given mime type as defMimeType.
        FileUploadHolder.uploader = object : FileUploader {
            override suspend fun upload(type: String, statisticsType: String?, file: File, mimeType: String): String? =
                uploadAndGetFileUrl(UploadFileRequestData(type, statisticsType, file = file, defMimeType = mimeType))
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "scan.jpg").apply { writeBytes(byteArrayOf(7, 7, 7)) }
        // Must be mutable, because uploadFile removes mediaType from it.
        val params = mutableMapOf("mediaType" to "image/jpeg", "statisticsType" to "ocr")

        val url = uploadFile("OCR", params, file)

        assertFalse(params.containsKey("mediaType"))
        // Reading the returned URL gives back the same three bytes that were written, so the file
        // content itself went up.
        assertArrayEquals(byteArrayOf(7, 7, 7), URL(url).readBytes())
    }
}
