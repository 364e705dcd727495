/*
 * onCompressSuccess has an empty default; ScanBox calls it only after shrinking an image.
 */
package com.smart.scan.lib

/** ScanBox 列表结果的回调。 */
interface IScanListCallback<T> {
    fun onSuccess(type: String, list: List<T>?)

    fun onFail(type: String, errorCode: Int, message: String?)

    fun onCompressSuccess(path: String?) {}
}
