/*
 * Pairs a file with its upload URL. valid() requires both to be non-blank.
 */
package com.lib.bizcommon.bean

import com.lib.base.annotation.NotProguard

@NotProguard
data class UploadUrlData(
    var file: String?,

    var url: String?
) {
    fun valid(): Boolean {
        return !(file.isNullOrBlank() || url.isNullOrBlank())
    }
}
