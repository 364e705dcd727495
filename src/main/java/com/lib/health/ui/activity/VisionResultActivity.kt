package com.lib.health.ui.activity

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.hide
import com.lib.base.util.ktx.show
import com.lib.health.R
import com.lib.health.bean.VisionData
import com.lib.health.utils.VisionDegreeStage
import com.lib.health.utils.VisionStage
import helper.VisionLevelUtils
import common.HomeCardItem

@Route(
    path = "/health/activity/vision_result",
    name = "视力检测结果页"
)
class VisionResultActivity : HealthResultActivity<VisionData>() {

    private val vgVisionValues: View by bindView(R.id.vg_vision_values)
    private val tvVisionValue: TextView by bindView(R.id.tv_vision_value)
    private val tvVisionDesc: TextView by bindView(R.id.tv_vision_desc)
    private val tvResultLabel: TextView by bindView(R.id.tv_result_label)
    private val tvResultDesc: TextView by bindView(R.id.tv_result_desc)

    override fun getLayoutRes(): Int = R.layout.activity_vision_result

    /**
     * Result views stay hidden until showResult makes them visible.
     */
    override fun initViews() {
        vgVisionValues.hide()
        tvVisionDesc.hide()
        tvResultLabel.hide()
        tvResultDesc.hide()
    }

    override fun showResult(data: VisionData) {
        vgVisionValues.show()
        tvVisionDesc.show()
        tvResultLabel.show()
        tvResultDesc.show()

        tvVisionValue.text = "${data.level}/${data.core}"
        tvVisionDesc.setText(levelLabelRes(data))
        tvResultDesc.setText(descriptionRes(data))
    }

    private fun levelLabelRes(data: VisionData): Int {
        // This when is an expression over VisionStage, so a new stage constant fails to compile
        // until it gets a label here.
        return when (VisionLevelUtils.getVisionStage(HomeCardItem.orDefault(data.level, 0f))) {
            VisionStage.NORMAL -> R.string.vision_normal
            VisionStage.MYOPIA -> R.string.vision_myopia
            VisionStage.HYPEROPIA -> R.string.vision_hyperopia
        }
    }

    /**
     * Degree refines the text only for myopia. Normal and hyperopia levels ignore it, and a normal
     * degree stage under myopia reuses the normal text.
     */
    private fun descriptionRes(data: VisionData): Int {
        val degreeStage = VisionLevelUtils.getVisionDegreeStage(data.degree)
        // The level passes through HomeCardItem.orDefault with 0f before staging, as in
        // levelLabelRes.
        val visionStage = VisionLevelUtils.getVisionStage(HomeCardItem.orDefault(data.level, 0f))
        return when (visionStage) {
            VisionStage.NORMAL -> R.string.vision_desc_for_normal
            VisionStage.MYOPIA -> when (degreeStage) {
                VisionDegreeStage.NORMAL -> R.string.vision_desc_for_normal
                VisionDegreeStage.LIGHT -> R.string.vision_desc_for_myopia_light
                VisionDegreeStage.MIDDLE -> R.string.vision_desc_for_myopia_middle
                VisionDegreeStage.HEAVY -> R.string.vision_desc_for_myopia_heavy
            }

            VisionStage.HYPEROPIA -> R.string.vision_desc_for_hyperopia
        }
    }
}
