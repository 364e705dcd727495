/*
 * Grades small drawn images through ScanProcessor.dispatch and opens the result screen that
 * dispatch starts. grade draws on a white 60 x 40 canvas and saves it as a PNG named after the
 * type. It waits up to 10 s for a started activity, then builds the activity that the captured
 * intent names. The English test checks which class opened and the comment text. The math test
 * waits for the counts, then checks 2 right, 1 wrong and the 66% ratio.
 */
package com.smart.scan.homework

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.smart.scan.R
import com.smart.scan.api.StandInRule
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.processor.ScanProcessor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A homework photo graded by the stand-in scan server opens its result page with the grades it returned. */
@RunWith(RobolectricTestRunner::class)
class HomeworkResultTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * Returns whatever Activity class the started intent names, so callers assert the type
     * themselves.
     */
    private fun grade(type: String, draw: (java.awt.Graphics2D) -> Unit): Activity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val image = BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB)
        // The white fill comes first and the caller's marks are drawn over it.
        image.createGraphics().apply { color = Color.WHITE; fillRect(0, 0, 60, 40); draw(this) }
        val file = File(activity.filesDir, "$type.png").also { ImageIO.write(image, "png", it) }
        // source is the image file, and path is set to the type string.
        ScanProcessor().dispatch(activity, type, ScanResultBean().apply { source = file.path; path = type })
        val app = RuntimeEnvironment.getApplication()
        val until = System.currentTimeMillis() + 10_000
        // peek leaves the intent in place for nextStartedActivity below. Sleeping and idling let
        // the background grading finish and its posted start run.
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val intent = shadowOf(app).nextStartedActivity
        // The class is loaded by the name in the intent, and building from that intent keeps its
        // extras.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun englishCompositionShowsItsComment() {
        val page = grade("HOMEWORK_EN_2") { it.color = Color.BLACK; it.fillRect(5, 5, 10, 10) }
        // The classes are compared exactly, so a subclass would not pass.
        assertEquals(HomeworkEnResultActivity::class.java, page.javaClass)
        assertEquals("grade 2", page.findViewById<TextView>(R.id.tv_comment).text.toString())
    }

    @Test
    fun mathItemsAreCountedRightAndWrong() {
        // a black answer is right, a red one wrong (the stand-in's rule)
        val page = grade("HOMEWORK_MATH") {
            it.color = Color.BLACK; it.fillRect(5, 5, 10, 10); it.fillRect(30, 5, 10, 10)
            it.color = Color.RED; it.fillRect(20, 25, 8, 6)
        }
        // The counts are filled after the page is built, so this waits up to 100 rounds of 20 ms
        // for tv_right_num to show text.
        for (i in 0 until 100) {
            if (page.findViewById<TextView>(R.id.tv_right_num).text.isNotEmpty()) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("2", page.findViewById<TextView>(R.id.tv_right_num).text.toString())
        assertEquals("1", page.findViewById<TextView>(R.id.tv_error_num).text.toString())
        // 2 right out of 3 is 66.67%, shown as 66%, so the ratio is cut down, not rounded up to
        // 67.
        assertEquals("66%", page.findViewById<TextView>(R.id.tv_right_scale).text.toString())
    }
}
