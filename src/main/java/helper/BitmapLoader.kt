package helper

import android.graphics.Bitmap
import appcontext.AppContextHolder
import com.bumptech.glide.Glide

/** Loads a bitmap synchronously (call off the main thread for a web address) from a path or a web address. */
object BitmapLoader {

    @JvmStatic
    fun loadBitmap(url: String?): Bitmap? =
        if (url.isNullOrBlank()) null
        else Glide.with(AppContextHolder.getContext()).asBitmap().load(url).submit().get()
}
