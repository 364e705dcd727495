/*
 * Scan error codes paired with messages. Every code is negative: -1 through -5 in order, and -999
 * for an unsupported feature.
 */
package app.scan.constant

object ScanErrorCode {
    const val ERROR_CODE_UPLOAD_FAILED = -1
    const val MESSAGE_UPLOAD_FAILED = "文件上传失败"

    const val ERROR_CODE_CONTEXT = -2
    const val MESSAGE_CONTEXT_ERROR = "context error"

    const val ERROR_CODE_INPUT = -3
    const val MESSAGE_INPUT_CHECK_FAILED = "input check failed"

    const val ERROR_CODE_FILE_TOO_LARGE = -4
    const val MESSAGE_FILE_TOO_LARGE = "文件过大"


    const val ERROR_CODE_UNKNOWN_ACTION = -5
    const val MESSAGE_UNKNOWN_ACTION = "未知行为"

    const val ERROR_CODE_UNSUPPORTED = -999
    const val MESSAGE_UNSUPPORTED = "不支持该功能"
}
