package app.scan.constant

/**
 * Maps a scan result's type (its "path", e.g. "DOC_PDF_WORD", "RECOG_FOOD", "HOMEWORK_EN_1") to the
 * group it belongs to ("DOC", "RECOG", "HOMEWORK") and gives the display names of groups and features.
 */
object GroupNameResolver {

    private const val WRONG_QUESTION = "WRONG_QUESTION"
    private const val QUESTION_SEARCH = "QUESTION_SEARCH"

    /** Group types, longest first so that the most specific prefix wins. */
    private val GROUPS = listOf(
        "IMAGE_WATERMARK", WRONG_QUESTION, QUESTION_SEARCH, "INVOICE_VERIFY", "AUDIO_TRANS", "HANDWRITE",
        "HOMEWORK", "ALTITUDE", "MEASURE", "HEALTH", "RECOG", "TRANS", "COUNT", "PAPER", "WORD", "CERT",
        "AREA", "FILE", "DOC", "PDF"
    ).sortedByDescending { it.length }

    private val NAMES = mapOf(
        "FILE" to "文件扫描",
        "DOC" to "文件转换",
        "PDF" to "文件转换",
        "CERT" to "证件扫描",
        "COUNT" to "扫描计数",
        "AREA" to "面积测量",
        "WORD" to "文字识别",
        "HANDWRITE" to "擦除手写",
        "TRANS" to "翻译",
        "RECOG" to "拍照识物",
        "HOMEWORK" to "作业批改",
        "ALTITUDE" to "海拔测量",
        "MEASURE" to "距离测量",
        WRONG_QUESTION to "拍错题",
        "PAPER" to "试卷识别"
    )

    /** The group of a type: the group type it equals or starts with (followed by "_"); otherwise the type itself. */
    @JvmStatic
    fun resolve(type: String?): String {
        if (type.isNullOrEmpty()) return ""
        return GROUPS.firstOrNull { type == it || type.startsWith(it + "_") } ?: type
    }

    /** The feature key of a result: its model (kept in the md5 field) when it has one, else its type. */
    @JvmStatic
    fun resolve(path: String?, md5: String?): String = if (!md5.isNullOrEmpty()) md5 else path ?: ""

    @JvmStatic
    fun resolveGroupName(groupType: String?): String = NAMES[resolve(groupType)] ?: ""

    @JvmStatic
    fun getGroupName(type: String?): String = resolveGroupName(type)

    @JvmStatic
    fun getFeatureName(type: String?): String = NAMES[type] ?: resolveGroupName(type)

    @JvmStatic
    fun isWrongQuestion(path: String?): Boolean = resolve(path) == WRONG_QUESTION

    /** Question search results are kept as categories: their page searches instead of saving. */
    @JvmStatic
    fun isCategory(path: String?): Boolean = resolve(path) == QUESTION_SEARCH

    /** Groups whose results come from the tutor (homework correction, question search, wrong questions). */
    @JvmStatic
    fun isTutorGroup(path: String?): Boolean =
        resolve(path).let { it == "HOMEWORK" || it == QUESTION_SEARCH || it == WRONG_QUESTION }

    /** Tutor results that are text only, with no source image to show. */
    @JvmStatic
    fun isTextOnlyGroup(path: String?): Boolean = path == "QUESTION_ANSWER" || path?.endsWith("_WRITING") == true
}
