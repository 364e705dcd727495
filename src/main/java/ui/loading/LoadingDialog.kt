/*
 * Provides a modal loading dialog that inflates its own layout from every constructor and cannot
 * be cancelled by the back key or an outside touch. Exceptions thrown by show and dismiss are
 * printed rather than propagated. The companion's helpers build the dialog and show it at once.
 * showIfAlive and create return null instead of showing when the activity is already destroyed.
 */
package ui.loading

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lib.map.R

class LoadingDialog : Dialog {
    constructor(context: Context) : this(context, R.style.Dialog_Loading)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView()
    }

    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)

    /**
     * initView later calls setCancelable(false), which overrides the cancelable argument passed
     * here.
     */
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        initView()
    }

    fun initView() {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window wraps the layout in both width
        // and height.
        setContentView(view, ViewGroup.LayoutParams(-2, -2))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Exceptions are printed and not rethrown, so a failed dismiss does not reach the caller.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        // Returns null without showing anything when the activity is already destroyed.
        @JvmStatic
        fun showIfAlive(context: Context): LoadingDialog? {
            // Any non-activity context passes this check, while an activity passes only if it is
            // not yet destroyed.
            if (context !is Activity || !context.isDestroyed) {
                val loadingDialog = LoadingDialog(context)
                loadingDialog.show()
                return loadingDialog
            }
            return null
        }

        @JvmStatic
        fun show(context: Context): LoadingDialog {
            val loadingDialog = LoadingDialog(context)
            loadingDialog.show()
            return loadingDialog
        }

        @JvmStatic
        fun showDialog(context: Context): LoadingDialog = show(context)

        @JvmStatic
        fun showLoading(context: Context): LoadingDialog = show(context)

        // Shown at once like showIfAlive; null for a null context or a destroyed activity.
        @JvmStatic
        fun create(context: Context?): LoadingDialog? = context?.let { showIfAlive(it) }

        /**
         * Returns the companion itself, giving callers an object reference to these helpers.
         */
        val factory: Companion
            get() = this
    }
}
