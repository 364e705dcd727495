package o00o0000

/** Null-safe list helpers: size, and the element at a position or null. */
object OooOo00_2 {
    @JvmStatic
    fun OooOO0O(list: List<*>?): Int = list?.size ?: 0

    @JvmStatic
    fun <T> OooO0oO(list: List<T>?, index: Int): T? = list?.getOrNull(index)
}
