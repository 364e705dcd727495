/*
 * Runs ScanBox's count scan end to end. The test sets an uploader on FileUploadHolder, then writes
 * a 60×40 white PNG with three black rectangles into the activity's cache directory, then calls
 * scanObject with a callback that stores the returned item list in answer. The answer arrives
 * later, so the test polls the main looper until answer is set or ten seconds pass. It then
 * compares each box's whole-number x, y, width and height with the rectangles that were drawn.
 */
package com.smart.scan.lib

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.upload.FileUploadHolder
import com.lib.bizcommon.api.uploadAndGetFileUrl
import com.lib.bizcommon.bean.UploadFileRequestData
import com.smart.scan.api.StandInRule
import com.smart.scan.lib.data.Count
import com.smart.scan.lib.data.OutputData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A count scan uploads the image to the stand-in scan server and answers one box per object on it. */
@RunWith(RobolectricTestRunner::class)
class ScanBoxTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun countScanAnswersTheObjectsOfTheImage() {
        // as ScanProcessor registers it
        FileUploadHolder.uploader = object : FileUploader {
            // The override passes every argument straight into UploadFileRequestData, with the
            // file and the MIME type given as named arguments.
            override suspend fun upload(type: String, statisticsType: String?, file: File, mimeType: String): String? =
                uploadAndGetFileUrl(UploadFileRequestData(type, statisticsType, file = file, defMimeType = mimeType))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val image = BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE; fillRect(0, 0, 60, 40)
            // The rectangles are at (5,5) 10×10, (30,5) 10×10 and (20,25) 8×6, and none of them
            // touch. The expected answer lists exactly these three boxes, in the order they were
            // drawn.
            color = Color.BLACK; fillRect(5, 5, 10, 10); fillRect(30, 5, 10, 10); fillRect(20, 25, 8, 6)
        }
        val file = File(activity.cacheDir, "rebar.png").also { ImageIO.write(image, "png", it) }
        var answer: List<Count>? = null

        ScanBox("COUNT").setFilePath(file.path).scanObject(activity, object : IScanObjectCallback<Count> {
            override fun onSuccess(type: String, data: OutputData<Count>?) {
                answer = data?.optItemList()
            }

            override fun onFail(type: String, errorCode: Int, message: String?) {
                // Throwing here makes a reported failure carry its message, instead of only
                // leaving answer null after the wait.
                throw AssertionError(message)
            }
        })
        // The deadline bounds the wait. If no callback fires, answer stays null and the !! below
        // fails the test.
        val until = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            // Idling runs the work posted to the main thread, such as the callback. The sleep
            // gives background work time between rounds.
            shadowOf(Looper.getMainLooper()).idle()
        }

        // toInt truncates each coordinate before the comparison, so a returned x of 5.9 would
        // still match "5".
        assertEquals(listOf("5,5,10,10", "30,5,10,10", "20,25,8,6"),
            answer!!.map { "${it.x.toInt()},${it.y.toInt()},${it.width.toInt()},${it.height.toInt()}" })
    }
}
