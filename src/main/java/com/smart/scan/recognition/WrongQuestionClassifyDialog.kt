/*
 * Bottom-anchored modal dialog that asks for a subject and a level from 1 to 3, then hands the
 * pair to a Listener. showDialog must set the listener, preselected subject and level before show,
 * because onCreate runs initViews, which copies those fields into the subject adapter and the
 * level views. Level clicks update both the views and the level field. The sure button reads the
 * adapter's selection rather than the subject field, checks both choices, then calls onSure and
 * dismisses.
 */
package com.smart.scan.recognition

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.base.util.ktx.bindView
import com.smart.scan.R
import com.smart.scan.widget.StudyLevelView
import toast.ToastHelper
import util.ClickGuard
import util.DisplayUtils
import app.norlemex.NorleMexManager

class WrongQuestionClassifyDialog : Dialog, View.OnClickListener {
    interface Listener {
        fun onSure(subject: String, level: Int)
        fun onCancel()
    }

    private val rvSubject: RecyclerView? by bindView(R.id.rv_subject)
    private val levelFullyView: StudyLevelView? by bindView(R.id.v_level_fully)
    private val levelPartlyView: StudyLevelView? by bindView(R.id.v_level_partly)
    private val levelMissedView: StudyLevelView? by bindView(R.id.v_level_missed)
    private val cancelView: TextView? by bindView(R.id.tv_cancel)
    private val sureView: TextView? by bindView(R.id.tv_sure)

    private lateinit var mSubjectAdapter: SubjectAdapter
    private var subject: String? = null
    private var level: Int = 0

    private var listener: Listener? = null

    constructor(context: Context) : this(context, R.style.Dialog_Common)
    /**
     * Built with cancelable set to false, so only the given cancel listener is attached.
     */
    constructor(context: Context, cancelListener: DialogInterface.OnCancelListener?) : super(
        context, false, cancelListener
    )

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    companion object {
        @JvmStatic
        fun showDialog(
            activity: Activity,
            subject: String?,
            level: Int?,
            listener: Listener
        ) {
            try {
                WrongQuestionClassifyDialog(activity).let {
                    it.listener = listener
                    it.subject = subject
                    // A null level becomes 0, meaning no level is chosen; the sure button refuses
                    // to continue until one of 1 to 3 is picked.
                    it.level = level ?: 0
                    it.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initViews() {
        rvSubject?.layoutManager = GridLayoutManager(context, 4)
        mSubjectAdapter = SubjectAdapter(NorleMexManager.helper.getSubjects())
        rvSubject?.adapter = mSubjectAdapter
        levelFullyView?.setOnClickListener(this)
        levelPartlyView?.setOnClickListener(this)
        levelMissedView?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)
        sureView?.setOnClickListener(this)
        // Runs after the adapter is attached so that a subject passed to showDialog is
        // highlighted; a subject absent from the list matches no row and stays unmarked.
        mSubjectAdapter.selectedSubject = subject
        selectLevel(this.level)
    }

    /**
     * Marks only the view that matches the argument. For a value outside 1 to 3 all three are
     * cleared and the field keeps its old value, so selectLevel(0) from initViews leaves level at
     * 0.
     */
    private fun selectLevel(level: Int) {
        levelFullyView?.isSelected = level == 1
        levelPartlyView?.isSelected = level == 2
        levelMissedView?.isSelected = level == 3
        if (levelFullyView?.isSelected == true) {
            this.level = 1
        }
        if (levelPartlyView?.isSelected == true) {
            this.level = 2
        }
        if (levelMissedView?.isSelected == true) {
            this.level = 3
        }
    }

    /**
     * Any exception thrown while dismissing is printed and swallowed, so callers of dismiss never
     * see it.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_level_fully -> selectLevel(1)
            R.id.v_level_partly -> selectLevel(2)
            R.id.v_level_missed -> selectLevel(3)
            R.id.tv_cancel -> {
                listener?.onCancel()
                dismiss()
            }
            R.id.tv_sure -> {
                // When ClickGuard reports a fast click, the tap is dropped before any validation
                // or listener call.
                if (ClickGuard.isFastClick()) {
                    return
                }
                val subject = mSubjectAdapter.selectedSubject
                // A null or empty subject shows a prompt and keeps the dialog open; the non-null
                // assertion below relies on this check.
                if (subject?.isNullOrEmpty() ?: true) {
                    ToastHelper.show("请选择学科~")
                    return
                }
                if (level == 0) {
                    ToastHelper.show("请选择难度~")
                    return
                }
                listener?.onSure(subject!!, level)
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val window = this.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_anim_bottom)
        }
        super.onCreate(savedInstanceState)
        // Back presses and outside touches cannot close the dialog, so it ends through the cancel
        // or sure button, each of which notifies the listener before dismissing.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // The inflated content spans the full screen width and wraps its height.
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_wrong_question_classify, null),
            ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        initViews()
    }

    /**
     * As with dismiss, a failure to show is printed instead of propagating to showDialog's caller.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
