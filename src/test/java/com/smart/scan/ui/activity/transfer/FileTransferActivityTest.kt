package com.smart.scan.ui.activity.transfer

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.smart.scan.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An image shared from another app reaches the file-scan entry through its intent filter; unpaid, it goes to the main page. */
@RunWith(RobolectricTestRunner::class)
class FileTransferActivityTest {

    @Test
    fun sharedImageUnpaidGoesToMainPage() {
        val app = RuntimeEnvironment.getApplication()
        // ARouter keeps the context of the first test's application (its init runs once): it starts pages from this one
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a.png"))
        val target = app.packageManager.queryIntentActivities(send, 0).first { it.loadLabel(app.packageManager) == "文件扫描" }
        send.setClassName(app, target.activityInfo.name)
        val activity = Robolectric.buildActivity(TFileScanActivity::class.java, send).setup().get()
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 5_000 // ARouter hands the route over from its own threads
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            next = shadowOf(app).nextStartedActivity
        }

        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }
}
