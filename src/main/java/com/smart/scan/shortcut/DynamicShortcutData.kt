/*
 * Describes one saved dynamic shortcut; valid() requires non-empty id, label and link, while icon
 * may stay empty.
 */
package com.smart.scan.shortcut

import android.text.TextUtils
import com.lib.base.annotation.NotProguard

@NotProguard
data class DynamicShortcutData(
    var id: String? = "",
    var label: String? = "",
    var link: String? = "",
    var icon: String? = ""
) {
    fun valid(): Boolean {
        return !TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(label)
                && !TextUtils.isEmpty(link)
    }
}
