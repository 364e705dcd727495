/*
 * Holds one group's display data, where decrement never takes the count below zero.
 */
package app.scanresult

import com.smart.scan.R

data class DocumentGroup(
    @get:JvmName("getGroupName") var name: String?,
    @get:JvmName("getTotal") var count: Int,
    var iconResId: Int = R.drawable.ic_group_paizhao,
    @get:JvmName("isChecked") var selected: Boolean = false
) {
    /**
     * Starts a group with a count of one, unselected.
     */
    constructor(name: String?, iconResId: Int) : this(name, 1, iconResId, false)

    fun increment() {
        count++
    }

    fun decrement() {
        if (count > 0) count--
    }
}
