@file:Suppress("DEPRECATION")

package systembar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/** Immersive status bar: the page draws under a transparent status bar, and its title bar is pushed below it. */
object ImmersionHelper {

    /** Makes the status bar transparent with the content under it; [darkFont] picks dark icons for light pages. */
    @JvmStatic
    fun init(activity: Activity, darkFont: Boolean) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        flags = if (darkFont) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        window.decorView.systemUiVisibility = flags
    }

    /** Adds the status bar height above the title bar's content (and to its height when that is fixed). */
    @JvmStatic
    fun fitTitleBar(view: View?) {
        if (view == null) return
        val statusBarHeight = getStatusBarHeight(view)
        val params = view.layoutParams
        if (params != null && params.height > 0) {
            params.height += statusBarHeight
            view.layoutParams = params
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }

    private fun getStatusBarHeight(view: View): Int {
        val res = view.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
