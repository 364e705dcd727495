package app.history

/**
 * 清除历史记录项
 */
data class ClearHistory(
    var image: String,
    var fileTag: String? = null
)
