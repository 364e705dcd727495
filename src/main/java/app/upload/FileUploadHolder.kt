/*
 * Holds one FileUploader for the whole process, which must be set before it is read.
 */
package app.upload

import com.smart.scan.lib.FileUploader

object FileUploadHolder {
    private var registeredUploader: FileUploader? = null

    /**
     * A read before any set throws a plain Exception instead of returning null.
     */
    var uploader: FileUploader
        get() = registeredUploader ?: throw Exception("find no file uploader! ")
        set(fileUploader) {
            registeredUploader = fileUploader
        }
}
