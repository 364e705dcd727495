/*
 * Shows a bottom-anchored sheet, sized to DisplayUtils.screenWidth(), where the user picks male or
 * female. showDialog stores the starting gender and the callback, then calls show, which binds the
 * click listeners and paints the current selection before the window appears. Tapping a gender row
 * records it, updates the highlights, invokes the callback with the chosen code and dismisses; the
 * close icon dismisses without calling back. Every constructor path ends in initWindow, so the
 * content view is set before show touches the bound views.
 */
package health.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.safeDismiss
import com.lib.health.R
import health.gender.GenderHelper
import base.BaseDialog
import util.ClickGuard
import util.DisplayUtils

/**
 * 性別選擇對話框
 */
class GenderDialog : BaseDialog, View.OnClickListener {
    companion object {
        fun showDialog(context: Activity, gender: Int, onComplete: (Int?) -> Unit): GenderDialog {
            return GenderDialog(context).apply {
                // These are set before show because show reads selectedGender when it initializes
                // the highlight.
                selectedGender = gender
                onGenderSelected = onComplete
                show()
            }
        }
    }

    private val closeIcon: ImageView by bindView(R.id.iv_close)
    private val maleView: View by bindView(R.id.vg_male)
    private val femaleView: View by bindView(R.id.vg_female)

    private var selectedGender: Int = GenderHelper.GENDER_UNKNOWN

    /**
     * This stays null until showDialog assigns it; from this dialog the callback only ever
     * receives 1 or 2.
     */
    private var onGenderSelected: ((Int?) -> Unit)? = null

    constructor(context: Context) : this(context, R.style.Dialog_Common)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initWindow()
    }

    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        initWindow()
    }

    /**
     * 選擇性別，更新UI，回調並關閉對話框
     * @param gender 0=未設置, 1=男, 2=女
     */
    private fun selectGender(gender: Int) {
        this.selectedGender = gender
        // The order is state, highlight, callback, then dismiss, so the callback runs while the
        // dialog is still showing.
        updateSelection()
        onGenderSelected?.invoke(gender)
        safeDismiss()
    }

    private fun initWindow() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_anim_bottom)
            setBackgroundDrawable(ContextCompat.getDrawable(this@GenderDialog.context, R.drawable.shape_white_bg_top_r22))
        }
        // The view is inflated with no parent, so the explicit layout params below supply the
        // width and the wrap-content height.
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_gender, null, false)
        setContentView(contentView, ViewGroup.LayoutParams(DisplayUtils.screenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT))
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun initView() {
        updateSelection() // 初始化UI狀態
        closeIcon.setOnClickListener(this)
        maleView.setOnClickListener(this)
        femaleView.setOnClickListener(this)
    }

    /**
     * 更新UI狀態
     */
    private fun updateSelection() {
        // Codes other than 1 and 2, such as the default 0, clear both highlights.
        when (selectedGender) {
            GenderHelper.GENDER_MALE -> {
                maleView.isSelected = true
                femaleView.isSelected = false
            }
            GenderHelper.GENDER_FEMALE -> {
                maleView.isSelected = false
                femaleView.isSelected = true
            }
            else -> {
                maleView.isSelected = false
                femaleView.isSelected = false
            }
        }
    }

    override fun onClick(v: View?) {
        // 防止快速重複點擊
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.vg_male -> {
                selectGender(GenderHelper.GENDER_MALE)
            }
            R.id.vg_female -> {
                selectGender(GenderHelper.GENDER_FEMALE)
            }
            R.id.iv_close -> {
                safeDismiss()
            }
        }
    }

    override fun show() {
        // initView runs on every show, so listeners are reassigned and the highlight reflects the
        // latest selectedGender.
        initView()
        super.show()
    }
}
