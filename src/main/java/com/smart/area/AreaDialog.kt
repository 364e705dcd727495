/*
 * show builds the length field and the unit choice in code and returns the dialog already shown.
 * The inputs are read only when the positive button is tapped.
 */
package com.smart.area

import android.app.Activity
import android.app.AlertDialog
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import toast.ToastHelper

/**
 * Asks for the real length of the edge tapped on the area view and its unit; a positive length
 * goes to the listener together with the unit.
 */
class AreaDialog {

    interface AreaDialogClickedListener {
        fun onPositiveButtonClicked(f: Float, unit: String)
    }

    companion object {
        private val UNITS = arrayOf("m", "cm", "mm")

        @JvmStatic
        fun show(activity: Activity, listener: AreaDialogClickedListener?): AlertDialog {
            val input = EditText(activity)
            input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            input.hint = "实际边长"
            val units = RadioGroup(activity)
            units.orientation = RadioGroup.HORIZONTAL
            // Button ids are index + 1, so checkedRadioButtonId - 1 maps back into UNITS.
            UNITS.forEachIndexed { i, unit ->
                units.addView(RadioButton(activity).apply { id = i + 1; text = unit })
            }
            // Preselects id 1, which is "m", so a unit is checked before the user picks one.
            units.check(1)
            val content = LinearLayout(activity)
            content.orientation = LinearLayout.VERTICAL
            content.addView(input)
            content.addView(units)
            return AlertDialog.Builder(activity)
                .setTitle("输入实际边长")
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    val length = input.text.toString().toFloatOrNull()
                    // An empty, non-numeric or non-positive entry shows a toast instead. "0" or ""
                    // is refused, while "2.5" with cm reaches the listener as 2.5f and "cm". The
                    // dialog closes in either case.
                    if (length == null || length <= 0f) {
                        ToastHelper.show("请输入正确的边长")
                    } else {
                        listener?.onPositiveButtonClicked(length, UNITS[units.checkedRadioButtonId - 1])
                    }
                }
                .show()
        }
    }
}
