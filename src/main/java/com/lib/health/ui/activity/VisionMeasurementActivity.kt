/*
 * Runs a direction-picking sight test. A gear control sets a level, OptotypeView draws a symbol at
 * that level, and four direction buttons record whether each pick matches the symbol's direction.
 * Answers, the answered count and the second-eye flag live in VisionMeasureViewModel. Each pick
 * stores one answer, redraws the five marks and, depending on checkProgress, shows another symbol
 * or calls advanceMeasure. That method either moves to a neighbouring level taken from
 * OptotypeView or submits a result. The start button goes through the feature access check before
 * the test panel appears.
 */
package com.lib.health.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.goBack
import com.lib.base.util.ktx.lazyViewModel
import com.lib.bizcommon.constant.ActivityRoute
import com.lib.bizcommon.ui.activity.FeatureEntryActivity
import com.lib.health.R
import com.lib.health.ui.viewmodel.VisionMeasureViewModel
import com.lib.health.ui.widget.OptotypeView
import com.lib.health.ui.widget.VisionDirection
import com.lib.health.ui.widget.VisionGearView
import com.lib.main_service.IMainService
import util.ClickGuard
import util.StatusBarUtil

/**
 * 视力测量页
 */
@Route(
    path = "/health/activity/visionmeasurement",
    name = "视力测量页面"
)
/**
 * Every click on this screen goes through onClick, which dispatches on the view id.
 */
class VisionMeasurementActivity : FeatureEntryActivity(), View.OnClickListener {
    companion object {
        /**
         * These route paths and the name are handed to checkFeatureAccess when the start button is
         * tapped.
         */
        private const val FEATURE_ACTIVITY_PATH = ActivityRoute.PATH_VISION_MEASUREMENT
        private const val FEATURE_ACTIVITY_PATH2 = ActivityRoute.PATH_VISION_RESULT
        private const val FEATURE_NAME = ActivityRoute.NAME_VISION_MEASUREMENT
    }

    private val mFlTitle by bindView<FrameLayout>(R.id.layout_title)
    private val mTip by bindView<ConstraintLayout>(R.id.ctr_tip)
    private val mTabs by bindView<TabLayout>(R.id.tl_func_tabs)
    private val mVisionMeasureView by bindView<OptotypeView>(R.id.vision_measure_view)

    private val mFlCorrectResult by bindView<FrameLayout>(R.id.fl_correct)
    private val mCorrectOne by bindView<ImageView>(R.id.iv_correct_one)
    private val mCorrectTwo by bindView<ImageView>(R.id.iv_correct_two)
    private val mCorrectThree by bindView<ImageView>(R.id.iv_correct_three)
    private val mCorrectFour by bindView<ImageView>(R.id.iv_correct_four)
    private val mCorrectFive by bindView<ImageView>(R.id.iv_correct_five)

    private val mVGear by bindView<VisionGearView>(R.id.v_gear)

    private val mToMeasure by bindView<TextView>(R.id.tv_btn_to_measure)//开始测量

    private val mFlCorrect by bindView<FrameLayout>(R.id.fl_btn)
    private val mCorrectBtnUp by bindView<ImageView>(R.id.iv_btn_up)
    private val mCorrectBtnDown by bindView<ImageView>(R.id.iv_btn_down)
    private val mCorrectBtnLeft by bindView<ImageView>(R.id.iv_btn_left)
    private val mCorrectBtnRight by bindView<ImageView>(R.id.iv_btn_right)

    private val viewModel: VisionMeasureViewModel by lazyViewModel(VisionMeasureViewModel::class.java)

    /**
     * initView fills this list in on-screen order. refreshCorrectMarks indexes it by answer
     * position, so answers() must hold no more than these five entries.
     */
    private val correctViews = arrayListOf<ImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // This flag is cleared before super.onCreate, so it already holds false while the base
        // class creates itself.
        canceled = false
        super.onCreate(savedInstanceState)
        setStatusBarColor()
        StatusBarUtil.setStatusBar(this, false)
        setContentView(R.layout.activity_vision_measurement)
        StatusBarUtil.bindStatusBar(mFlTitle)
        initView()
    }

    private fun initView() {
        // Each value posted to showCorrect toggles the marks area through applyShowCorrect.
        viewModel.showCorrect.observe(this) { show ->
            applyShowCorrect(show)
        }

        setupTabs()
        bindVisionGear()

        mTip.setOnClickListener(this)
        mToMeasure.setOnClickListener(this)

        mCorrectBtnUp.setOnClickListener(this)
        mCorrectBtnDown.setOnClickListener(this)
        mCorrectBtnLeft.setOnClickListener(this)
        mCorrectBtnRight.setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.to_history).setOnClickListener(this)

        correctViews.add(mCorrectOne)
        correctViews.add(mCorrectTwo)
        correctViews.add(mCorrectThree)
        correctViews.add(mCorrectFour)
        correctViews.add(mCorrectFive)

        // This sets the optotype to the starting level. bindVisionGear scrolls the gear to the
        // same viewModel.level, so both start in agreement.
        mVisionMeasureView.setLevel(viewModel.level)
    }

    override fun onClick(v: View?) {
        if (null == v) {
            return
        }
        // Taps that ClickGuard treats as too fast are dropped, direction buttons included, so a
        // rapid second answer is not recorded.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.ctr_tip -> {
                viewModel.openTip(this)
            }

            R.id.iv_back -> {
                goBack()
            }

            R.id.tv_btn_to_measure -> {
                // showResultPanel is passed as the callback of checkFeatureAccess rather than
                // called here, so the test panel changes only when that service invokes it.
                IMainService.get().checkFeatureAccess(
                    ActivityPath = FEATURE_ACTIVITY_PATH,
                    ActivityPath2 = FEATURE_ACTIVITY_PATH2,
                    featureName = FEATURE_NAME
                ) {
                    showResultPanel()
                }
            }

            R.id.to_history -> {
                viewModel.openHistory(featureEntryData)
            }

            R.id.iv_btn_up -> onDirectionPicked(VisionDirection.UP)

            R.id.iv_btn_down -> onDirectionPicked(VisionDirection.DOWN)

            R.id.iv_btn_left -> onDirectionPicked(VisionDirection.LEFT)

            R.id.iv_btn_right -> onDirectionPicked(VisionDirection.RIGHT)
        }
    }

    /** 对错点图标区的显示 */
    private fun applyShowCorrect(show: Boolean) {
        mFlCorrectResult.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** 显示结果视图，开始测量移除 */
    private fun showResultPanel() {
        //隐藏tabs
        mTabs.visibility = View.GONE
        mFlCorrectResult.visibility = View.VISIBLE
        // The gear stops taking touches once the test starts. Later level changes come from
        // scrollToLevel in advanceMeasure.
        mVGear.setAllowTouch(false)
        mToMeasure.visibility = View.GONE
        mFlCorrect.visibility = View.VISIBLE

        // The first symbol is drawn here, and onDirectionPicked draws the following ones.
        mVisionMeasureView.nextOptotype()
    }

    /**
     * 方向选择回调：记录对错并推进测量
     */
    private fun onDirectionPicked(op: VisionDirection) {
        // A pick counts as right when it equals the direction OptotypeView is currently showing.
        val right = op == mVisionMeasureView.getVisionDirection()

        // The answer is stored at the current count before the count is raised, so with two
        // answers recorded the third lands at index 2. The count must stay below the size of
        // answers().
        viewModel.answers()[viewModel.answeredCount()] = right
        //记录已答数
        viewModel.setAnsweredCount(viewModel.answeredCount() + 1)
        //刷新
        refreshCorrectMarks()
        //切换T字试图
        when (viewModel.checkProgress()) {
            // A result of 0 draws another symbol without changing level. A result of 2 calls
            // advanceMeasure(true), and any other value calls advanceMeasure(false).
            0 -> {
                mVisionMeasureView.nextOptotype()
            }

            2 -> {
                advanceMeasure(true)
            }

            else -> {
                advanceMeasure(false)
            }
        }
    }

    /** 根据作答结果推进测量：提交结果或切换到下一档位。 */
    private fun advanceMeasure(next: Boolean) {
        // On the false path during the second eye, passedData is submitted with its own level as
        // the result. Otherwise the test steps to previousData, or submits the shown data when
        // there is none.
        if (!next) {
            if (viewModel.isSecondEye()) {
                //如果是b
                viewModel.setResultLevel(viewModel.passedData()!!.level)
                viewModel.submitResult(this.featureEntryData, viewModel.passedData()!!, this)
            } else {
                viewModel.setTargetData(mVisionMeasureView.previousData())
                //判断是否有结果对象(是否进行循环后面的操作)
                if (viewModel.targetData() == null) {
                    // With no previous data to step to, the fixed level 3.2f is set as the result
                    // and the data currently shown is submitted.
                    viewModel.setResultLevel(3.2f)
                    viewModel.submitResult(this.featureEntryData, mVisionMeasureView.visionData, this)
                } else {
                    // moveToTarget runs before the marks are redrawn and the gear is scrolled, so
                    // both read the view model state after the move.
                    viewModel.moveToTarget()
                    refreshCorrectMarks()
                    mVGear.scrollToLevel(viewModel.targetData()!!.level)
                }
            }
        } else {
            // On the true path, the gear is reset, the second-eye flag is set and the current
            // value is saved before nextData is read. A later false outcome then takes the
            // second-eye branch above.
            mVGear.reset()
            //开始b眼测量
            viewModel.setSecondEye(true)
            //这里保存数值
            viewModel.saveValue(mVisionMeasureView.visionData.value)
            //记录值
            viewModel.setTargetData(mVisionMeasureView.nextData())
            //判断是否有结果对象(是否进行循环后面的操作)
            if (viewModel.targetData() == null) {
                // With no next data, the fixed level 5.1f is set as the result and the current
                // data is submitted.
                viewModel.setResultLevel(5.1f)
                viewModel.submitResult(this.featureEntryData, mVisionMeasureView.visionData, this)
            } else {
                viewModel.moveToTarget()
                refreshCorrectMarks()
                mVGear.scrollToLevel(viewModel.targetData()!!.level)
            }
        }
    }

    /** 把记录与当前得分回填到对错点图标。 */
    private fun refreshCorrectMarks() {
        // For example, answeredCount 2 with answers true, false gives the correct icon on marks
        // one and two, with only mark one selected. The remaining marks get the empty icon.
        for ((index, op) in viewModel.answers().withIndex()) {
            if (index < viewModel.answeredCount()) {
                correctViews[index].setImageResource(R.drawable.ic_vision_correct)
                correctViews[index].setSelected(op)
            } else {
                correctViews[index].setImageResource(R.drawable.ic_vision_no_correct)
            }
        }
    }

    /** 顶部双眼/左眼/右眼 Tab 初始化 */
    private fun setupTabs() {

        // Tabs sit at positions 0, 1 and 2 in this order, and those positions are what
        // onEyeTabSelected receives.
        mTabs.addTab(mTabs.newTab().also { it.text = "测试双眼" })

        mTabs.addTab(mTabs.newTab().also { it.text = "测试左眼" })

        mTabs.addTab(mTabs.newTab().also { it.text = "测试右眼" })

        // Tab 0 is selected before the listener is attached, so this initial selection does not
        // reach onEyeTabSelected.
        mTabs.selectTab(mTabs.getTabAt(0))

        mTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The position passed on is null when the callback gets no tab.
                viewModel.onEyeTabSelected(tab?.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

    }

    /** 绑定视力档位控件 */
    private fun bindVisionGear() {

        mVGear.scrollToLevel(viewModel.level)

        mVGear.setOnLevelChange(object : VisionGearView.OnLevelChangeListener {
            override fun change(level: Float) {
                // Each level the gear reports is applied to the optotype, keeping the two in step.
                mVisionMeasureView.setLevel(level)
            }
        })

    }

}
