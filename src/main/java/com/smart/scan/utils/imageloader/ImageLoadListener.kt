package com.smart.scan.utils.imageloader

import android.graphics.drawable.Drawable

/**
 * Result of loading an image that is not shown in a view (e.g. a shortcut icon).
 */
interface ImageLoadListener {
    fun onLoadSuccess(drawable: Drawable?)

    fun onLoadFail()
}
