package utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Drawable helpers.
 */
object DrawableUtils {

    /** The drawable drawn into a bitmap of its own size (1x1 when it has none). */
    @JvmStatic
    fun toBitmap(drawable: Drawable?): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val width = drawable?.intrinsicWidth?.takeIf { it > 0 } ?: 1
        val height = drawable?.intrinsicHeight?.takeIf { it > 0 } ?: 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable?.apply {
            setBounds(0, 0, width, height)
            draw(Canvas(bitmap))
        }
        return bitmap
    }
}
