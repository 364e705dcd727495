/*
 * Runs the watermark-removal flow through the app's suspend request functions against
 * ApiStandInServer, started with the AES key and IV from AppConfig. Two uploads give the image and
 * mask URLs, and one job request gives a task id. Two polls of that task show it first still
 * running and then done. The result URL must serve the uploaded image bytes.
 */
package com.smart.scan.api

import org.robolectric.RuntimeEnvironment
import app.init.AppConfig
import com.lib.bizcommon.api.uploadAndGetFileUrl
import com.lib.bizcommon.bean.UploadFileRequestData
import com.smart.scan.api.bean.ImageRemoveWatermarkRequestData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URL

/** Cloud tasks (upload, watermark job, task records) through the app's request functions against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CoreRequestTest {

    @get:Rule
    val standIn = StandInRule(AppConfig.getAesKey(), AppConfig.getAesIv())

    @Test
    fun watermarkJobOnUploadedImageEndsWithItsResultFile() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val pixels = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
        val image = File(context.cacheDir, "photo.png").apply { writeBytes(pixels) }
        // The image is uploaded as a file.
        val imageUrl = uploadAndGetFileUrl(UploadFileRequestData("IMAGE_WATERMARK", "clear", file = image, defMimeType = "image/png"))
        // The mask is sent as in-memory bytes with its own file name, so both forms of
        // UploadFileRequestData are used.
        val maskUrl = uploadAndGetFileUrl(
            UploadFileRequestData("IMAGE_WATERMARK", "clear", "mask.png", fileData = byteArrayOf(9, 9), defMimeType = "image/png")
        )

        val taskId = apiImageWatermark(ImageRemoveWatermarkRequestData(maskUrl, "IMAGE_WATERMARK", imageUrl)).data!!.taskId
        // The server answers the first poll as running and the second as done, so the two calls
        // must stay in this order.
        val running = apiQuerySingleTask(taskId).data!!
        val done = apiQuerySingleTask(taskId).data!!

        // Still running means neither ok nor failed.
        assertFalse(running.ok() || running.failed())
        assertTrue(done.ok())
        // The result is fetched over HTTP and must equal the uploaded pixels byte for byte.
        assertArrayEquals(pixels, URL(done.result).readBytes())
    }
}
