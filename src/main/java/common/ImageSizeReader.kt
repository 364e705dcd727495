package common

import android.graphics.BitmapFactory
import android.util.Size

/**
 * Reads an image file's pixel size from its header without decoding the pixels.
 */
object ImageSizeReader {
    /** The size of the image at [path], or null when it is no readable image. */
    @JvmStatic
    fun readSize(path: String?): Size? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return if (options.outWidth > 0 && options.outHeight > 0) Size(options.outWidth, options.outHeight) else null
    }
}
