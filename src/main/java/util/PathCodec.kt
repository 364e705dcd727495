package util

/**
 * Image data the scan server answers (Base64, or already a data: URI) as the data: URI ScanStorage.saveFile
 * writes out as an image file.
 */
object PathCodec {
    @JvmStatic
    fun encode(data: String): String = if (data.startsWith("data:")) data else "data:image/png;base64,$data"
}
