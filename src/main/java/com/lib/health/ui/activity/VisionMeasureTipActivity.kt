/*
 * Shows a vision-measurement tip screen whose only action is the back button, which closes it with
 * an animation. onCreate prepares the window and status bar, inflates the layout, fits the title
 * bar under the status bar, and only then wires the click listener.
 */
package com.lib.health.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.finishWithAnimation
import com.lib.health.R
import util.StatusBarUtils
import util.ClickGuard

class VisionMeasureTipActivity : ImmersiveActivity(), View.OnClickListener {
    private val flTitle: FrameLayout by bindView(R.id.layout_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableImmersive = false
        super.onCreate(savedInstanceState)
        initWindow()
        StatusBarUtils.setStatusBarMode(this, false)
        setContentView(R.layout.activity_vision_measurement_tip)
        // Must follow setContentView so the bound title layout can be resolved.
        StatusBarUtils.fitTitleBar(flTitle)
        initClickListeners()
    }

    private fun initClickListeners() {
        // Looked up directly because the back icon is the only view that needs a listener.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        v ?: return
        // Repeated fast taps are dropped so the screen is not finished twice.
        if (ClickGuard.isFastClick()) return
        when (v.id) {
            R.id.iv_back -> finishWithAnimation()
        }
    }
}
