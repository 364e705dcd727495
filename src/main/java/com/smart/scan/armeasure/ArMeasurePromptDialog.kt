/*
 * Shows a dialog-style screen when the device cannot run AR measurement, offering close, download
 * and call-center actions. start launches it from the application context with a boolean that
 * selects one of two tip texts and one of two download targets. onCreate reads that flag into
 * mIsHuawei before bindMessage, which formats the tip with a device name, colours keywords red and
 * wires the buttons. The screen's appearance and each button tap send a tracking event whose
 * module reflects the flag. Every button also finishes the activity, and finish applies the same
 * fade as onCreate.
 */
package com.smart.scan.armeasure

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.bindView
import com.lib.service.data.WebConfig
import com.lib.service.data.WlbEvent
import com.smart.scan.R

import toast.ToastHelper

import util.PluginChecker
import util.StatusBarHelper

import service.ServiceLocator

import app.home.HomeDataCache

import homecache.HomeCacheSaver

import appcontext.AppContextHolder

import app.navigation.openH5

import links.VipLinks

class ArMeasurePromptDialog : ImmersiveActivity() {
    companion object {
        const val KEY_IS_HUAWEI = "key_is_huawei"

        fun start(isHuawei: Boolean = false) {
            AppContextHolder.getContext().startActivity(Intent(
                AppContextHolder.getContext(),
                ArMeasurePromptDialog::class.java
            ).apply {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(KEY_IS_HUAWEI, isHuawei)
            })
        }
    }

    private val mIvClose: ImageView by bindView(this, R.id.iv_close)
    private val mTvContent: TextView by bindView(this, R.id.tv_content)
    private val mTvDownloadArCore: TextView by bindView(this, R.id.tv_download_arcore)
    private val mTvCallCenter: TextView by bindView(this, R.id.tv_call_center)

    /**
     * Stays false until onCreate reads the intent. bindMessage and the click listeners depend on
     * it, so it must be set before bindMessage runs.
     */
    private var mIsHuawei: Boolean = false
    /**
     * Each word is coloured only at its first occurrence in the formatted tip, and a word missing
     * from the tip is skipped.
     */
    private val highlightWords = arrayListOf<String>(
            "插件",
            "下载/更新",
            "联系客服"
    )

    /**
     * Falls back in order: model, then brand, then Build.MANUFACTURER, then a fixed placeholder
     * text. The result is never empty.
     */
    private fun getDeviceModel(): String {
        var deviceModel = ServiceLocator.get().model
        if (deviceModel.isNullOrEmpty()) {
            deviceModel = ServiceLocator.get().brand
        }
        if (deviceModel.isNullOrEmpty()) {
            deviceModel = Build.MANUFACTURER
        }
        if (deviceModel.isNullOrEmpty()) {
            deviceModel = "暂未识别"
        }
        return deviceModel
    }

    private fun bindMessage() {
        var tip = if (mIsHuawei) {
            AppContextHolder.getContext().getString(R.string.hw_ar_measure_not_support_tip)
        } else {
            AppContextHolder.getContext().getString(R.string.ar_measure_not_support_tip)
        }
        // Formatting happens before highlighting, so the indexOf offsets below refer to the final
        // text that is displayed.
        tip = String.format(tip, getDeviceModel())
        val spannableString = SpannableStringBuilder(tip)
        highlightWords.forEach {
            // If a four-character word starts at index 10, the span covers indices 10 to 14,
            // exclusive of 14.
            val index = tip.indexOf(it)
            if (index >= 0) {
                spannableString.setSpan(
                    ForegroundColorSpan(Color.RED),
                    index,
                    index + it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        mTvContent.text = spannableString
        mIvClose.setOnClickListener {
            ServiceLocator.get().sendEvent(
                WlbEvent.Builder("click")
                    .module(if (mIsHuawei) "hwar" else "arcore")
                    .page("prompt")
                    .element("close")
                    .build()
            )
            finish()
        }
        mTvDownloadArCore.setOnClickListener {
            // When the plugin is unsupported, only a toast is shown, but the click event is still
            // sent and the screen still closes.
            if (mIsHuawei) {
                if (PluginChecker.isPluginUnsupported()) {
                    ToastHelper.showText("您暂不支持该插件，请联系客服")
                } else {
                    // The cached link may be null when there is no entry, and it is passed through
                    // unchanged.
                    HomeCacheSaver.openHwArDownload(HomeDataCache.getArCoreHW()?.link, false)
                }
            } else {
                HomeCacheSaver.openArCoreDownload(HomeDataCache.getArCore()?.link, false)
            }
            ServiceLocator.get().sendEvent(
                WlbEvent.Builder("click")
                    .module(if (mIsHuawei) "hwar" else "arcore")
                    .page("prompt")
                    .element("download")
                    .build()
            )
            finish()
        }
        mTvCallCenter.setOnClickListener {
            val url = VipLinks.getCallCenterUrl()
            openH5(url,
                WebConfig()
                    .immersiveStatusBar(false)
                    .extras("adjustResize", "1")
                    .bgTransparent(false)
                    .statusBarFontDark(true)
            )
            ServiceLocator.get().sendEvent(
                WlbEvent.Builder("click")
                    .module(if (mIsHuawei) "hwar" else "arcore")
                    .page("prompt")
                    .element("callcenter")
                    .build()
            )
            finish()
        }
    }

    /**
     * Overriding finish means every close path, including the button handlers, uses the fade
     * transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        immersiveEnabled = false
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        setupWindow()
        StatusBarHelper.applyStatusBarStyle(this, false)
        setContentView(R.layout.dialog_ar_measure_prompt)
        // A null intent or a missing extra gives false, which selects the default texts and
        // download target.
        mIsHuawei = intent?.getBooleanExtra(KEY_IS_HUAWEI, false) ?: false
        // Must follow setContentView and the mIsHuawei read, because bindMessage uses the bound
        // views and branches on the flag.
        bindMessage()
        ServiceLocator.get().sendEvent(
                WlbEvent.Builder("show")
                        .module(if (mIsHuawei) "hwar" else "arcore")
                        .page("prompt")
                        .build()
        )
    }
}
