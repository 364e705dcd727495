/*
 * The eye test's state: five answers per chart line; three right pass the line (checkProgress 2),
 * three wrong fail it (1), else go on (0). After a pass the test climbs to smaller lines until one
 * fails, and the last passed line is the result; failing before any pass steps down to larger lines.
 * submitResult saves the result (level, decimal acuity, myopia degree) and opens the result page.
 */
package com.lib.health.ui.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.bizcommon.constant.ActivityRoute
import com.lib.health.bean.VisionData
import com.lib.health.ui.activity.VisionMeasureTipActivity
import com.lib.health.ui.widget.OptotypeView
import com.lib.health.ui.widget.VisionGearView
import helper.VisionLevelUtils
import routelink.RouteHelper

class VisionMeasureViewModel : BaseViewModel() {

    private val showCorrectData = MutableLiveData(false)

    /** Whether the right/wrong marks of the line are shown; on once the test has started. */
    val showCorrect: LiveData<Boolean> get() = showCorrectData

    /** The level the chart and the gear start at. */
    val level: Float = VisionGearView.START_LEVEL

    private val answers = BooleanArray(ANSWERS_PER_LINE)
    private var answeredCount = 0
    private var passed = false
    private var passedLine: OptotypeView.VisionLevel? = null
    private var target: OptotypeView.VisionLevel? = null
    private var resultLevel = level
    private var eye = 0

    fun openTip(activity: Activity) {
        activity.startActivity(Intent(activity, VisionMeasureTipActivity::class.java))
    }

    fun openHistory(featureEntryData: FeatureEntryData?) {
        RouteHelper.openRecords(featureEntryData)
    }

    fun answers(): BooleanArray = answers

    fun answeredCount(): Int = answeredCount

    fun setAnsweredCount(count: Int) {
        answeredCount = count
        showCorrectData.value = true
    }

    fun checkProgress(): Int {
        val right = (0 until answeredCount).count { answers[it] }
        val wrong = answeredCount - right
        return when {
            right >= PASS_COUNT -> 2
            wrong > ANSWERS_PER_LINE - PASS_COUNT -> 1
            else -> 0
        }
    }

    /** True once a line has been passed (the test then climbs). */
    fun isSecondEye(): Boolean = passed

    fun setSecondEye(value: Boolean) {
        passed = value
    }

    fun setResultLevel(level: Float) {
        resultLevel = level
    }

    fun passedData(): OptotypeView.VisionLevel? = passedLine

    fun targetData(): OptotypeView.VisionLevel? = target

    fun setTargetData(data: OptotypeView.VisionLevel?) {
        target = data
    }

    /** Starts the target line afresh. */
    fun moveToTarget() {
        answers.fill(false)
        answeredCount = 0
    }

    /** Keeps the line of this decimal acuity as the last one passed. */
    fun saveValue(value: Float) {
        passedLine = OptotypeView.LEVELS.firstOrNull { it.value == value }
    }

    fun onEyeTabSelected(position: Int?) {
        eye = position ?: 0
    }

    fun submitResult(featureEntryData: FeatureEntryData?, line: OptotypeView.VisionLevel, activity: Activity) {
        val data = VisionData(resultLevel, VisionLevelUtils.decimalOf(resultLevel), VisionLevelUtils.degreeOf(resultLevel))
        addRecordAndGoList(featureEntryData, data, System.currentTimeMillis()) {
            ARouter.getInstance().build(ActivityRoute.PATH_VISION_RESULT)
                .withParcelable("featureData", featureEntryData)
                .withSerializable("signs", data)
                .navigation(activity)
            activity.finish()
        }
    }

    companion object {
        private const val ANSWERS_PER_LINE = 5
        private const val PASS_COUNT = 3
    }
}
