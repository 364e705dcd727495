package com.smart.scan.homework

import android.graphics.Bitmap
import android.graphics.Canvas
import com.smart.scan.lib.data.homework.math.Item
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Graded items are counted right/wrong, and a right one gets its check beside it on the fitted photo. */
@RunWith(RobolectricTestRunner::class)
class MathResultViewTest {

    private fun item(mark: String, x: Float, y: Float, w: Float, h: Float) = Item().apply {
        item = mark
        itemCoord = Item.ItemCoord().apply { this.x = x; this.y = y; width = w; height = h }
    }

    @Test
    fun countsItemsAndPlacesChecks() {
        val view = MathResultView(RuntimeEnvironment.getApplication())
        view.layout(0, 0, 200, 300)
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        view.setData(listOf(item("YES", 0f, 0f, 10f, 10f), item("NO", 10f, 10f, 20f, 10f), item("EMPTY", 50f, 50f, 5f, 5f), null))

        val canvas = Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888))
        view.draw(canvas)

        assertEquals(1, view.getRightNum())
        assertEquals(2, view.getErrorENum())
        // scale min(200/100, 300/100) = 2, the photo centred 50 px down; the check sits right of its item
        assertTrue(shadowOf(canvas).description.contains("drawable/icon_math_check at (20,50)"))
    }
}
