/*
 * Shows a bottom-anchored dialog for picking a day and returns the choice as epoch milliseconds.
 * Every constructor path ends in setupWindow, which styles the window and sets the content view,
 * so the views bound with bindDialogView exist afterwards. The companion's show fills in the title,
 * starting date and callback, then calls show, which rebuilds the picker from those fields each
 * time. The picker's change listener keeps date current, and the complete button hands that value
 * to onComplete before dismissing.
 */
package com.lib.health.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lib.base.util.ktx.bindDialogView
import com.lib.base.util.ktx.safeDismiss
import com.loper7.date_time_picker.DateTimePicker
import com.lib.health.R
import util.ClickGuard
import util.DisplayUtils
import base.BaseDialog
import java.util.Calendar

/**
 * The one- and two-argument constructors delegate to the ones that call setupWindow, so each
 * instance runs setupWindow exactly once.
 */
class DatePickDialog : BaseDialog, View.OnClickListener {
    constructor(context: Context) : this(context, R.style.Dialog_Common)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setupWindow()
    }

    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?,
    ) : super(context, cancelable, cancelListener) {
        setupWindow()
    }

    /**
     * 标题
     */
    private val tvTitle: TextView by bindDialogView(R.id.tv_title)

    /**
     * 标题
     */
    private var titleText: String = ""

    /**
     * 关闭
     */
    private val ivClose: ImageView by bindDialogView(R.id.iv_close)

    /**
     * 完成
     */
    private val tvComplete: TextView by bindDialogView(R.id.tv_complete)

    /**
     * 日期选择
     */
    private val dateTimePicker: DateTimePicker by bindDialogView(R.id.dtp)

    /**
     * 时间戳
     */
    private var date: Long = System.currentTimeMillis()

    /**
     * 选择回调
     */
    private var onComplete: ((date: Long) -> Unit)? = null

    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }

        // Close dismisses without calling onComplete; complete passes the last picked date first
        // and then dismisses.
        when (v?.id) {
            R.id.iv_close -> safeDismiss()
            R.id.tv_complete -> {
                onComplete?.invoke(date)
                safeDismiss()
            }
        }
    }

    override fun show() {
        // initView runs before super.show on every show, so the title, default date and listeners
        // reflect the fields at that moment.
        initView()
        super.show()
    }

    /**
     * 初始化窗口
     */
    private fun setupWindow() {
        // If window is null, the gravity, animation and background are skipped, but the content
        // view is still set.
        window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_anim_bottom)
            window.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.shape_white_bg_top_r22
                )
            )
        }
        // The layout is inflated without a parent; its width is forced to
        // DisplayUtils.screenWidth(), and a height of -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_date_pick, null, false),
            ViewGroup.LayoutParams(DisplayUtils.screenWidth(), -2)
        )
        // Both the back key and a touch outside cancel the dialog, and neither path calls
        // onComplete.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun initView() {
        tvTitle.text = titleText
        ivClose.setOnClickListener(this)
        tvComplete.setOnClickListener(this)
        dateTimePicker.setDisplayType(intArrayOf(0, 1, 2))
        dateTimePicker.setLabelText("年", "月", "日")
        // The picker starts at date, which is the creation time unless the companion's show supplied
        // another value.
        dateTimePicker.setDefaultMillisecond(date)
        var minMillis: Long
        var maxMillis: Long
        // One Calendar instance is reused, and minMillis is read before the second set overwrites
        // it. Calendar months are zero-based, so 0 is the first month and 11 the last, giving
        // bounds from the first day of one year to the last day of the other.
        Calendar.getInstance().let { calendar ->
            minMillis = calendar.apply {
                set(1900, 0, 1, 0, 0, 0)
            }.timeInMillis
            maxMillis = calendar.apply {
                set(2099, 11, 31, 0, 0, 0)
            }.timeInMillis
        }
        dateTimePicker.setMinMillisecond(minMillis)
        dateTimePicker.setMaxMillisecond(maxMillis)
        // Each change overwrites date, so complete returns the last value shown; if the user never
        // scrolls, date keeps its starting value.
        dateTimePicker.setOnDateTimeChangedListener {
            date = it
        }
    }

    companion object {
        /**
         * 弹出日期选择器
         * @param context 源Activity
         * @param title 标题
         * @param date 时间戳
         * @param onComplete 选择完成回调
         */
        fun show(context: Activity, title: String?, date: Long, onComplete: (date: Long) -> Unit): DatePickDialog {
            // The dialog is built and shown in one step, so the instance returned is already
            // showing.
            return DatePickDialog(context).apply {
                titleText = title.orEmpty()
                // These fields are assigned inside apply before show(), because initView reads
                // them when show runs.
                this.date = date
                this.onComplete = onComplete
                show()
            }
        }
    }
}
