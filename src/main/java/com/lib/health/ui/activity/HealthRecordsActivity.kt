/*
 * Shows a titled detection-records screen: it hosts a HealthRecordsFragment in the list container
 * and, when RecordLineLayoutFactory yields a chart for featureData, places it in the chart frame.
 * The fragment's record LiveData is observed so each emitted list is pushed into the chart through
 * updateRecords. onCreate must set the content view before fitting the title bar or touching any
 * lazily found view, and only then runs initData and initView.
 */
package com.lib.health.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.base.util.ktx.findViewLazy
import com.lib.base.util.ktx.goBack
import com.lib.bizcommon.ui.activity.FeatureEntryActivity
import com.lib.health.R
import com.lib.health.ui.fragment.HealthRecordsFragment
import com.lib.health.ui.widget.NormalRecordLineLayout

import systembar.ImmersionHelper

import click.FunctionClickListener

import record.RecordLineLayoutFactory

/**
 * 检测记录
 */
@Route(path = "/health/activity/records", name = "检测记录页")
class HealthRecordsActivity : FeatureEntryActivity() {

    companion object {
        private const val FRAGMENT_TAG = "HealthRecordsFragment"
    }

    private val vgTitleBar: View by findViewLazy(R.id.vg_title_bar)
    private val tvTitle: TextView by findViewLazy(R.id.tv_title)
    private val ivBack: ImageView by findViewLazy(R.id.iv_back)
    private val flRecordLineLayout: FrameLayout by findViewLazy(R.id.fl_record_line_view)

    private var lineLayout: NormalRecordLineLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place while the base class runs its
        // own creation.
        useDefaultSetup = false
        super.onCreate(savedInstanceState)
        ImmersionHelper.init(this, false)
        setContentView(R.layout.activity_health_records)
        ImmersionHelper.fitTitleBar(vgTitleBar)
        initData()
        initView()
    }

    fun initData() {
        // no-op
    }

    fun initView() {
        tvTitle.setText(R.string.detect_records)
        // After recreation the FragmentManager restores the fragment under this tag, so the check
        // keeps a second copy from being stacked in the container.
        val fragment = if (!hasFragment(FRAGMENT_TAG)) {
            // lineLayout is read when each list is delivered, not when the observer is registered,
            // so the chart created further down still gets later lists; while it is null they are
            // ignored.
            HealthRecordsFragment.newInstance(featureType).also {
                addFragment(R.id.fl_result_list_container, it, FRAGMENT_TAG)
            }
        } else {
            supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as HealthRecordsFragment
        }

        // 记录数据 -> NormalRecordLineLayout
        fragment.recordViewModel().recordData().observe(fragment) { dataList ->
            lineLayout?.updateRecords(dataList)
        }

        ivBack.setOnClickListener(FunctionClickListener { goBack() })

        // 绘制检测记录折线图
        lineLayout = RecordLineLayoutFactory.create(featureData, this)
        // A null result means there is no chart for this feature, so the frame is hidden instead
        // of left empty.
        if (lineLayout == null) {
            flRecordLineLayout.visibility = View.GONE
        } else {
            flRecordLineLayout.addView(lineLayout)
        }
    }

    /**
     * True only if the FragmentManager holds a fragment with exactly this tag.
     */
    private fun hasFragment(fragmentTag: String): Boolean {
        // 获取FragmentManager对象
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragment: Fragment? = fragmentManager.findFragmentByTag(fragmentTag)
        return fragment != null
    }
}
