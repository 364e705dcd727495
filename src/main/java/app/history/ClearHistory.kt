package app.history

/**
 * 清除历史记录项
 */
data class ClearHistory(
    var imageValue: String,
    var fileTag: String? = null
)
