package app.scan.constant

/**
 * Largest accepted file size in bytes, which works out to 1024*1024*20 = 20,971,520.
 */
object ScanLimits {
    /**
     * byte
     */
    const val MAX_FILE_SIZE = (1024 * 1024 * 20).toLong()
}
