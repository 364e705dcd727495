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
import com.lib.base.util.ktx.safeDismiss
import com.lib.base.util.ktx.viewBinding
import com.lib.health.R
import com.loper7.date_time_picker.DateTimePicker
import java.util.Calendar
import util.ClickGuard
import util.DisplayUtils
import base.BaseDialog

class TimePickDialog : BaseDialog, View.OnClickListener {
    companion object {
        /**
         * Creates the dialog, stores the title and callback, then shows it. The order matters
         * because show() runs initView, which reads title. A null title becomes empty text.
         */
        fun show(context: Activity, title: String?, onComplete: (Long) -> Unit): TimePickDialog {
            return TimePickDialog(context).apply {
                this.title = title ?: ""
                this.onComplete = onComplete
                show()
            }
        }
    }

    private var title: String = ""
    private var onComplete: ((selectedTime: Long) -> Unit)? = null

    private val tvTitle: TextView by viewBinding(R.id.tv_title)

    private val ivClose: ImageView by viewBinding(R.id.iv_close)

    private val tvComplete: TextView by viewBinding(R.id.tv_complete)

    private val dateTimePicker: DateTimePicker by viewBinding(R.id.dtp)

    /**
     * Starts at the time the dialog was built and is updated by the picker's change listener. If
     * the user never scrolls, onComplete receives that build time.
     */
    private var selectedMillisecond: Long = System.currentTimeMillis()

    constructor(context: Context) : this(context, R.style.Dialog_Common)

    /**
     * Both constructor chains call initWindowParams, which inflates the layout at once, so the
     * bound views exist before show() uses them.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initWindowParams()
    }

    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    ) {
        initWindowParams()
    }

    private fun initView() {
        tvTitle.text = title
        ivClose.setOnClickListener(this)
        tvComplete.setOnClickListener(this)
        dateTimePicker.run {
            setDisplayType(intArrayOf(3, 4))
            setLabelText(hour = "时", min = "分")
            setDefaultMillisecond(selectedMillisecond)
            // Restrict the selectable range to the current day
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            // AM_PM 0 with the 12-hour HOUR set to 0 gives midnight. For example, at 15:30 today
            // min becomes today at 00:00:00.
            calendar[Calendar.AM_PM] = 0
            calendar[Calendar.HOUR] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            val min: Long = calendar.getTimeInMillis()
            // HOUR_OF_DAY then sets the hour to 23, so max becomes today at 23:59:59.
            calendar[Calendar.AM_PM] = 1
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            val max: Long = calendar.getTimeInMillis()
            setMinMillisecond(min)
            setMaxMillisecond(max)
            // Keeps selectedMillisecond current, so onClick reports the chosen time without
            // reading it back from the picker.
            setOnDateTimeChangedListener {
                selectedMillisecond = it
            }
        }
    }

    private fun initWindowParams() {
        window?.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_anim_bottom)
            setBackgroundDrawable(ContextCompat.getDrawable(this@TimePickDialog.context, R.drawable.shape_white_bg_top_r22))
        }
        // Uses the full screen width so the bottom-anchored sheet spans edge to edge, with its
        // height wrapping the layout.
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_time_pick, null, false),
            ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun onClick(v: View?) {
        // Ignores taps that ClickGuard flags as too rapid, so a double tap cannot fire the
        // callback twice.
        if (ClickGuard.isFastClick()) return

        val id = v?.id
        when(id) {
            R.id.iv_close -> {
                safeDismiss()
            }
            R.id.tv_complete -> {
                // The callback runs before the dismiss. Closing through the icon, the back key or
                // an outside touch never invokes it.
                onComplete?.invoke(selectedMillisecond)
                safeDismiss()
            }
            else -> {}
        }
    }

    /**
     * initView runs on every show, so showing the dialog again reapplies the title, range and
     * default from the current selectedMillisecond and reassigns the listeners.
     */
    override fun show() {
        initView()
        super.show()
    }
}
