/*
 * Routes every toast through show(String?), which drops null or blank text and shows a short toast
 * with ctx(). Calls made off the main thread are posted to the main looper. The other methods are
 * aliases, and the resource ones first resolve their string.
 */
package toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import app.init.ctx

/** Shows short toasts with the application context, always on the main thread; blank texts show nothing. */
object ToastHelper {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(text: String?) {
        if (text.isNullOrBlank()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx(), text, Toast.LENGTH_SHORT).show()
        } else {
            // The toast is deferred here, and the captured text is shown later on the main thread.
            mainHandler.post { Toast.makeText(ctx(), text, Toast.LENGTH_SHORT).show() }
        }
    }

    @JvmStatic
    fun show(@StringRes resId: Int) {
        // The string is resolved on the calling thread, and a blank resource string shows nothing.
        show(ctx().getString(resId))
    }

    @JvmStatic
    fun showToast(text: String?) = show(text)

    @JvmStatic
    fun showToast(@StringRes resId: Int) = show(resId)

    @JvmStatic
    fun showText(text: String?) = show(text)

    @JvmStatic
    fun showMessage(text: String?) = show(text)

    @JvmStatic
    fun showError(text: String?) = show(text)

    @JvmStatic
    fun showRes(@StringRes resId: Int) = show(resId)

    @JvmStatic
    fun showToastRes(@StringRes resId: Int) = show(resId)

    @JvmStatic
    fun showFailure(@StringRes resId: Int) = show(resId)
}
