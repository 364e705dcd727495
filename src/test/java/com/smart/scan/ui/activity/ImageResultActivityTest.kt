/*
 * Opens the result page for a three-byte file and presses its save button, with the MediaStore
 * authority answered by AlbumStandIn. AlbumStandIn.insert returns the given URI with "1" appended.
 * The test registers a ByteArrayOutputStream for EXTERNAL_CONTENT_URI plus "1" on the shadow
 * content resolver, so bytes written to that new entry land in album. After the click, the test
 * waits for a toast and then compares the toast text and album bytes.
 */
package com.smart.scan.ui.activity

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import app.navigation.openImageResult
import com.lib.bizcommon.bean.FeatureEntryData
import com.smart.scan.R
import com.smart.scan.homepage.home.HomeRows
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/** The brush page's result opens as one image, and its save button saves that image to the album. */
@RunWith(RobolectricTestRunner::class)
class ImageResultActivityTest {

    @Test
    fun showsImageAndSavesIt() {
        val app = RuntimeEnvironment.getApplication()
        // The provider and output stream are set up before the save click, since saving goes
        // through them.
        Robolectric.setupContentProvider(AlbumStandIn::class.java, MediaStore.AUTHORITY)
        val album = ByteArrayOutputStream()
        // This URI matches what insert returns only if the page inserts into EXTERNAL_CONTENT_URI.
        // Otherwise album stays empty and the last assertion fails.
        shadowOf(app.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), album)
        val image = File(app.cacheDir, "result.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        openImageResult(FeatureEntryData("IMAGE_WATERMARK", "图片去水印", "home"), image.path)
        val activity = Robolectric.buildActivity(ImageResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The path given to openImageResult must reach the page unchanged.
        assertEquals(image.path, activity.imagePath)

        // Cleared just before the click, so HomeRows' remembered click does not block it.
        HomeRows.forgetLastClick()
        activity.findViewById<View>(R.id.tv_positive_button).performClick()
        // Saving does not finish within the click. The loop idles the main looper and sleeps until
        // any toast exists, for up to 5 s.
        val deadline = System.currentTimeMillis() + 5_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast())
        // The album entry must hold exactly the file's bytes 1, 2, 3.
        assertArrayEquals(byteArrayOf(1, 2, 3), album.toByteArray())
    }

    /** The device's media store: it takes the album entry (its bytes go to the registered stream). */
    class AlbumStandIn : ContentProvider() {
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "1")
        /**
         * update reports one row changed, while query, delete and getType give null or 0.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }
}
