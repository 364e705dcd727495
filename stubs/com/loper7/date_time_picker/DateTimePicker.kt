/*
 * Stand-in for loper7 DateTimePicker (com.github.loper7:DateTimePicker, JitPack only): a row of
 * NumberPickers for the shown fields (0 year, 1 month, 2 day, 3 hour, 4 minute) over one time in
 * milliseconds, kept within min/max, reporting each change. Only the members the health dialogs call.
 */
package com.loper7.date_time_picker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import java.util.Calendar

/**
 * Builds one NumberPicker and label per listed type and keeps them in step with one Calendar. Each
 * spin sets that field (months shown as 1..12 against Calendar's 0..11), clamps the time to
 * min/max, redraws all pickers and calls the listener. The setters clamp and redraw without
 * calling it.
 */
class DateTimePicker(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)
    private val labels = arrayOf("年", "月", "日", "时", "分")
    private var displayType = intArrayOf(0, 1, 2, 3, 4)
    private val calendar = Calendar.getInstance()
    private var minMillis = Long.MIN_VALUE
    private var maxMillis = Long.MAX_VALUE
    private var listener: ((Long) -> Unit)? = null
    private val pickers = HashMap<Int, NumberPicker>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        rebuild()
    }

    fun setDisplayType(types: IntArray?) {
        displayType = types ?: intArrayOf(0, 1, 2, 3, 4)
        rebuild()
    }

    fun setLabelText(year: String = "年", month: String = "月", day: String = "日", hour: String = "时", min: String = "分") {
        labels[0] = year; labels[1] = month; labels[2] = day; labels[3] = hour; labels[4] = min
        rebuild()
    }

    fun setDefaultMillisecond(time: Long) {
        calendar.timeInMillis = time
        clampAndRefresh(false)
    }

    fun setMinMillisecond(time: Long) {
        minMillis = time
        clampAndRefresh(false)
    }

    fun setMaxMillisecond(time: Long) {
        maxMillis = time
        clampAndRefresh(false)
    }

    fun setOnDateTimeChangedListener(callback: ((Long) -> Unit)?) {
        listener = callback
    }

    private fun rebuild() {
        removeAllViews()
        pickers.clear()
        for (type in displayType) {
            if (type !in 0..4) continue
            val picker = NumberPicker(context)
            picker.setOnValueChangedListener { _, _, value ->
                calendar.set(fields[type], if (type == 1) value - 1 else value)
                clampAndRefresh(true)
            }
            pickers[type] = picker
            addView(picker)
            addView(TextView(context).apply { text = labels[type] })
        }
        refresh()
    }

    private fun clampAndRefresh(notify: Boolean) {
        if (calendar.timeInMillis < minMillis) calendar.timeInMillis = minMillis
        if (calendar.timeInMillis > maxMillis) calendar.timeInMillis = maxMillis
        refresh()
        if (notify) listener?.invoke(calendar.timeInMillis)
    }

    private fun refresh() {
        for ((type, picker) in pickers) {
            val field = fields[type]
            val offset = if (type == 1) 1 else 0
            picker.minValue = if (type == 0) 1900 else calendar.getActualMinimum(field) + offset
            picker.maxValue = if (type == 0) 2099 else calendar.getActualMaximum(field) + offset
            picker.value = calendar.get(field) + offset
        }
    }
}
