/*
 * ScanBox takes T from the implementing class's declared interface and uses JsonElement when none
 * is declared.
 */
package com.smart.scan.lib

import com.smart.scan.lib.data.OutputData

/** ScanBox 单个结果的回调；图片压缩完成时先回调 onCompressSuccess（压缩后的文件路径）。 */
interface IScanObjectCallback<T> {
    fun onSuccess(type: String, data: OutputData<T>?)

    fun onFail(type: String, errorCode: Int, message: String?)

    fun onCompressSuccess(path: String?) {}
}
