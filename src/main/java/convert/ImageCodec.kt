package convert

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** Image data the scan server answers as text (Base64, optionally a data: URI) to a Bitmap; null if it is none. */
object ImageCodec {
    @JvmStatic
    fun decode(data: String): Bitmap? {
        val bytes = try {
            Base64.decode(data.substringAfter("base64,"), Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return null
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
