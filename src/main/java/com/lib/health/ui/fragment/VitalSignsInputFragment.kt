/*
 * Collects one manual vital-sign reading (blood pressure, blood oxygen or heart rate, chosen by
 * featureEntryData's type) together with the moment it was taken, and hands it to
 * VitalSignsDetectViewModel for saving. setupViews stamps the current time into date and shows it.
 * It then reveals only the input rows for the type and seeds them with defaults. The date and time
 * pickers each overwrite only their own fields of date. On save, validateInput gates the click,
 * then buildResultContent turns the same fields into the matching data object, and the record is
 * saved with date's millisecond value.
 */
package com.lib.health.ui.fragment

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import appcontext.AppContextHolder
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.bindViewModel
import com.lib.base.util.ktx.gone
import com.lib.base.util.ktx.textString
import com.lib.base.util.ktx.visible
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.bizcommon.func.ResultContentData
import com.lib.health.R
import com.lib.health.bean.BeatsData
import com.lib.health.bean.BloodOxygenData
import com.lib.health.bean.BloodPressureData
import com.lib.health.ui.dialog.DatePickDialog
import com.lib.health.ui.dialog.TimePickDialog
import com.lib.health.ui.viewmodel.VitalSignsDetectViewModel
import java.util.Calendar
import toast.ToastHelper
import util.ClickGuard
import util.DateUtils
import common.HomeCardItem
import filter.RangeInputFilter

class VitalSignsInputFragment : FeatureEntryFragment(), View.OnClickListener {

    private val vgDate: View? by bindView(R.id.vg_date)
    private val vgTime: View? by bindView(R.id.vg_time)
    private val vgHighPressure: View? by bindView(R.id.vg_high_pressure)
    private val vgLowPressure: View? by bindView(R.id.vg_low_pressure)
    private val vgBloodOxygen: View? by bindView(R.id.vg_blood_oxygen)
    private val vgBeats: View? by bindView(R.id.vg_beats)

    private val tvDate: TextView? by bindView(R.id.tv_date)
    private val tvTime: TextView? by bindView(R.id.tv_time)
    private val etHighPressure: EditText? by bindView(R.id.et_high_pressure)
    private val etLowPressure: EditText? by bindView(R.id.et_low_pressure)
    private val etBloodOxygen: EditText? by bindView(R.id.et_blood_oxygen)
    private val etBeats: EditText? by bindView(R.id.et_beats)
    private val tvPositiveButton: TextView? by bindView(R.id.tv_positive_button)
    private val viewModel: VitalSignsDetectViewModel by bindViewModel(VitalSignsDetectViewModel::class.java)

    /**
     * The measurement moment. The date picker changes only its day fields and the time picker only
     * its hour, minute and second, so each keeps the other's choice.
     */
    private var date: Calendar = Calendar.getInstance()
    /**
     * Scratch calendar that each picker callback loads with the picked millis, so the wanted
     * fields can be copied into date without resetting the rest of it.
     */
    private var tempCalendar: Calendar = Calendar.getInstance()

    companion object {
        // The data is put into the arguments only when non-null, under the featureData key; a null
        // leaves an empty bundle.
        fun newInstance(featureData: FeatureEntryData?): VitalSignsInputFragment {
            val args = Bundle()
            featureData?.let { args.putParcelable("featureData", it) }
            return VitalSignsInputFragment().apply { arguments = args }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_vital_signs_input

    override fun setupViews() {
        // Reset to now every time the views are set up, so a save made without touching the
        // pickers records the current moment.
        date.timeInMillis = System.currentTimeMillis()
        tvPositiveButton?.setText(R.string.save_btn)

        updateDateText()
        updateTimeText()

        // 设置输入范围限制
        setupInputFilters()

        // 绑定点击事件
        vgDate?.setOnClickListener(this)
        vgTime?.setOnClickListener(this)
        vgHighPressure?.setOnClickListener(this)
        vgLowPressure?.setOnClickListener(this)
        vgBloodOxygen?.setOnClickListener(this)
        vgBeats?.setOnClickListener(this)
        tvPositiveButton?.setOnClickListener(this)
    }

    private fun setupInputFilters() {
        // 先隐藏所有输入项，再按类型显示
        vgHighPressure?.gone()
        vgLowPressure?.gone()
        vgBloodOxygen?.gone()
        vgBeats?.gone()

        // 根据类型设置不同的默认值
        when (featureEntryData?.type) {
            "HEALTH_BP" -> {
                vgHighPressure?.visible()
                vgLowPressure?.visible()
                // The filters bound what can be typed, but validateInput uses tighter lower
                // bounds: a systolic value of 40 passes this 1..250 filter yet is rejected on save
                // because it is below 50.
                etHighPressure?.filters = arrayOf<InputFilter>(RangeInputFilter(1, 250))
                etLowPressure?.filters = arrayOf<InputFilter>(RangeInputFilter(1, 220))
                etHighPressure?.setText("120")
                etLowPressure?.setText("80")
            }

            "HEALTH_BO" -> {
                vgBloodOxygen?.visible()
                etBloodOxygen?.filters = arrayOf<InputFilter>(RangeInputFilter(1, 100))
                etBloodOxygen?.setText("98")
            }

            "HEALTH_HR" -> {
                vgBeats?.visible()
                etBeats?.filters = arrayOf<InputFilter>(RangeInputFilter(1, 220))
                etBeats?.setText("80")
            }
        }
    }

    override fun onClick(v: View?) {
        // Null views and clicks that ClickGuard flags as too fast are dropped before dispatch, so
        // such a repeat tap on save does not save twice.
        if (v == null || ClickGuard.isFastClick()) return

        when (v.id) {
            R.id.vg_date -> showDatePicker()
            R.id.vg_time -> showTimePicker()
            // Tapping anywhere on a value row moves focus to that row's field.
            R.id.vg_high_pressure -> etHighPressure?.requestFocus()
            R.id.vg_low_pressure -> etLowPressure?.requestFocus()
            R.id.vg_blood_oxygen -> etBloodOxygen?.requestFocus()
            R.id.vg_beats -> etBeats?.requestFocus()
            R.id.tv_positive_button -> {
                // 点击保存按钮，验证并保存数据
                if (validateInput()) {
                    val content = buildResultContent()
                    // The saved time is date's current millis, so picker choices made before
                    // tapping save are included.
                    viewModel.saveDetectRecord(featureEntryData, content, date.timeInMillis)
                }
            }
        }
    }

    private fun buildResultContent(): ResultContentData? {
        // These fallbacks repeat the seeded defaults. Because validateInput runs first with a
        // fallback of 0, a field that falls back there is rejected before this point is reached.
        return when (featureEntryData?.type) {
            "HEALTH_BP" -> {
                val high = HomeCardItem.parseInt(etHighPressure?.textString(), 120)
                val low = HomeCardItem.parseInt(etLowPressure?.textString(), 80)
                BloodPressureData(high, low)
            }

            "HEALTH_BO" -> {
                val intValue = HomeCardItem.parseInt(etBloodOxygen?.textString(), 98)
                BloodOxygenData(intValue)
            }

            "HEALTH_HR" -> {
                val intValue = HomeCardItem.parseInt(etBeats?.textString(), 80)
                BeatsData(intValue)
            }

            else -> null
        }
    }

    private fun validateInput(): Boolean {
        return when (featureEntryData?.type) {
            "HEALTH_BP" -> {
                // Accepted ranges are systolic 50..250 and diastolic 30..220, inclusive. Either
                // side out of range shows a single blood pressure toast and fails the whole check,
                // and a 0 fallback lies outside both ranges.
                val high = HomeCardItem.parseInt(etHighPressure?.textString(), 0)
                val low = HomeCardItem.parseInt(etLowPressure?.textString(), 0)

                if (high > 250 || high < 50 || low > 220 || low < 30) {
                    ToastHelper.show(R.string.please_input_normal_blood_Pressure)
                    return false
                }
                true
            }

            "HEALTH_BO" -> {
                val value = HomeCardItem.parseInt(etBloodOxygen?.textString(), 0)
                // Blood oxygen must be within 50..100 inclusive, so 49 fails and 100 passes.
                if (value > 100 || value < 50) {
                    ToastHelper.show(R.string.please_input_normal_blood_oxygen)
                    return false
                }
                true
            }

            "HEALTH_HR" -> {
                val value = HomeCardItem.parseInt(etBeats?.textString(), 0)
                // Heart rate must be within 30..220 inclusive; the upper bound matches the input
                // filter, while the lower bound is stricter than the filter's 1.
                if (value > 220 || value < 30) {
                    ToastHelper.show(R.string.please_input_normal_beats)
                    return false
                }
                true
            }

            else -> true
        }
    }

    private fun showDatePicker() {
        // Without an attached activity the picker is skipped with no feedback.
        val activity = lifecycleActivity ?: return
        DatePickDialog.show(
            activity,
            AppContextHolder.getContext().getString(R.string.measure_date),
            System.currentTimeMillis()
        ) {
            tempCalendar.timeInMillis = it
            // Only year, month and day are copied, so picking 5 March while date holds 14:30 gives
            // 5 March 14:30.
            date.set(tempCalendar.get(java.util.Calendar.YEAR), tempCalendar.get(java.util.Calendar.MONTH), tempCalendar.get(java.util.Calendar.DAY_OF_MONTH))
            updateDateText()
        }
    }

    private fun showTimePicker() {
        val activity = lifecycleActivity ?: return
        TimePickDialog.show(
            activity,
            AppContextHolder.getContext().getString(R.string.measure_time)
        ) {
            tempCalendar.timeInMillis = it
            // Seconds are copied too, while milliseconds keep whatever value setupViews stamped
            // in.
            date.set(java.util.Calendar.HOUR_OF_DAY, tempCalendar.get(java.util.Calendar.HOUR_OF_DAY))
            date.set(java.util.Calendar.MINUTE, tempCalendar.get(java.util.Calendar.MINUTE))
            date.set(java.util.Calendar.SECOND, tempCalendar.get(java.util.Calendar.SECOND))
            updateTimeText()
        }
    }

    private fun updateDateText() {
        // Shows the date with year, month and day unit characters, for example 2024年03月05日 for 5
        // March.
        tvDate?.setText(DateUtils.format(date.timeInMillis, "yyyy年MM月dd日"))
    }

    private fun updateTimeText() {
        // Shows the time on a 24-hour clock, so 2:30 pm appears as 14:30.
        tvTime?.setText(DateUtils.format(date.timeInMillis, "HH:mm"))
    }
}
