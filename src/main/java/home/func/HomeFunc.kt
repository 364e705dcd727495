/*
 * Holds a built home list and the index of its banner item, or -1.
 */
package home.func

data class HomeFunc(
    val list: List<Any>,
    val bannerPosition: Int
)
