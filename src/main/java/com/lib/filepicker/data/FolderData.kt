package com.lib.filepicker.data

/** An image folder of the picker; a null name is the folder of all images. */
class FolderData(var name: String? = null) {

    companion object {
        private const val ALL_IMAGES = "全部图片"

        @JvmStatic
        fun displayName(name: String?): String = if (name.isNullOrEmpty()) ALL_IMAGES else name
    }
}
