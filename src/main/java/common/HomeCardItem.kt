package common

/** Value conversions with a fallback. */
object HomeCardItem {

    /** The trimmed text as an Int, or def when it is null, blank or not a number. */
    @JvmStatic
    fun parseInt(text: String?, def: Int): Int = text?.trim()?.toIntOrNull() ?: def

    @JvmStatic
    fun toIntOrDefault(text: String?, def: Int): Int = parseInt(text, def)

    @JvmStatic
    fun orDefault(value: Float?, def: Float): Float = value ?: def
}
