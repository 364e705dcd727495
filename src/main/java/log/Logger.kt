/*
 * Forwards debug and error messages with their tag to Android's Log.
 */
package log

import android.util.Log

object Logger {

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
