package com.smart.scan.homepage.wrongnotes.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import java.io.File
import java.io.FileOutputStream

/**
 * Draws the paper's images one under another, each scaled to the width of the widest, on white, and writes the
 * result as one PNG in the app's files; the listener gets its path, or onFail when no image could be read or
 * written.
 */
class LongImageDrawer(private val context: Context) {

    interface Listener {
        fun onSuccess(url: String?)

        fun onFail()
    }

    private var paths: List<String> = emptyList()
    private var listener: Listener? = null

    fun setData(paths: List<String>) {
        this.paths = paths
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun export() {
        val file = try {
            draw()
        } catch (e: Exception) {
            null
        }
        if (file == null) listener?.onFail() else listener?.onSuccess(file.absolutePath)
    }

    private fun draw(): File? {
        val bitmaps = paths.mapNotNull { BitmapFactory.decodeFile(it) }
        if (bitmaps.isEmpty()) return null
        val width = bitmaps.maxOf { it.width }
        val heights = bitmaps.map { Math.round(it.height * width.toFloat() / it.width) }
        val paper = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(paper)
        canvas.drawColor(Color.WHITE)
        var top = 0
        bitmaps.forEachIndexed { i, bitmap ->
            canvas.drawBitmap(bitmap, null, Rect(0, top, width, top + heights[i]), null)
            top += heights[i]
            bitmap.recycle()
        }
        val dir = File(context.filesDir, "paper").apply { mkdirs() }
        val file = File(dir, "paper_${System.currentTimeMillis()}.png")
        val written = FileOutputStream(file).use { paper.compress(Bitmap.CompressFormat.PNG, 100, it) }
        paper.recycle()
        return if (written) file else null
    }
}
