package com.smart.scan.ui.activity

import android.widget.TextView
import app.navigation.openRmWatermark
import com.lib.filepicker.data.ImagePickData
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import jsonutil.JsonConverter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The smart removal result hands its current image on to the brush page, with the feature it was opened for. */
@RunWith(RobolectricTestRunner::class)
class SmartRmWatermarkActivityTest {
    /** ClickGuard's last click outlives a test while the clock starts again. */
    @Before
    fun resetClickGuard() {
        com.smart.scan.homepage.home.HomeRows.forgetLastClick()
    }

    @Test
    fun manualRemovalOfCurrentImageOpensBrushPage() {
        val app = RuntimeEnvironment.getApplication()
        val bean = ScanResultBean().apply { question = "图片去水印"; source = "/sdcard/a.png"; remark = "/sdcard/a_result.png" }
        openRmWatermark(bean, "home")
        val activity = Robolectric.buildActivity(SmartRmWatermarkActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the double-click guard of an earlier test
        activity.findViewById<TextView>(R.id.tv_to_manual).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_right).performClick()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(ClearBrushActivity::class.java.name, next.component!!.className)
        assertEquals("/sdcard/a_result.png", JsonConverter.json2List(next.getStringExtra("images"), ImagePickData::class.java)[0].filePath)
    }
}
