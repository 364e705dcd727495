/*
 * Shows the image that automatic watermark removal produced, titles it with the result's question,
 * and offers sharing plus a way into manual brush removal. onCreate must run router injection
 * before initViews, because initViews reads scanResult and tabType. The manual button opens a
 * two-choice dialog. Either choice sends an image path with a FeatureEntryData to openClearBrush:
 * the original image comes from source and the current image from remark.
 */
package com.smart.scan.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import appcontext.AppContextHolder
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.github.chrisbanes.photoview.PhotoView
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.ktx.bindView
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.bizcommon.ui.dialog.TwoButtonDialog
import com.lib.filepicker.data.ImagePickData
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.share.SharablePage
import com.smart.scan.share.ui.ShareHelper
import kotlin.jvm.JvmField
import imageloader.ImageLoadUtils
import app.navigation.openClearBrush
import routercore.RouterCore
import util.StatusBarUtil
import util.ClickGuard

class SmartRmWatermarkActivity : ImmersiveActivity(), SharablePage, View.OnClickListener {
    /**
     * Set by router injection from the "resultBean" extra and stays null if that extra is absent.
     * Every later read uses safe calls.
     */
    @Autowired(name = "resultBean")
    @JvmField
    var scanResult: ScanResultBean? = null//智能去水印处理返回的结果

    /**
     * Set from the "tabType" extra. It is passed on in getTabType and in the FeatureEntryData
     * built for manual removal.
     */
    @Autowired(name = "tabType")
    @JvmField
    var tabType: String? = null

    private val titleBar by bindView<TitleBar>(R.id.title_bar)
    private val ivImage by bindView<PhotoView>(R.id.iv_image)
    private val tvToManual by bindView<TextView>(R.id.tv_to_manual)
    private val tvSave by bindView<TextView>(R.id.tv_save)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableSlideBack = false
        super.onCreate(savedInstanceState)
        fullWindowBg()
        StatusBarUtil.setLightMode(this, false)
        setContentView(R.layout.activity_smart_rm_watermark)
        // This runs after setContentView because the title bar view must already be inflated to be
        // found.
        StatusBarUtil.adjustTitleBar(findView<View>(R.id.title_bar))
        // This must come before initViews. If it were skipped, scanResult would stay null, so the
        // title would be empty and no image path would be loaded.
        RouterCore.getInstance().inject(this)
        initViews()
    }

    private fun initViews() {
        titleBar.setTitle(scanResult?.question ?: "")
        // remark serves as the displayed image here and as the "current image" path in
        // onCurrentPicked. shape_fdfdfe_bg is the placeholder.
        ImageLoadUtils.loadImage(AppContextHolder.appContext, ivImage, scanResult?.remark, R.drawable.shape_fdfdfe_bg, false)
        tvToManual.setOnClickListener(this)
        // tvSave gets no click listener from this class. It is handed to the SharablePage
        // share-button setup, whose share action is doShare.
        injectShareButton(tvSave)
    }

    override fun sendShareClickEvent() {
        super<SharablePage>.sendShareClickEvent()
    }

    override fun getStatisticsType(): String? {
        // Returns the bean's ocrResult as the statistics type, or null when there is no result.
        return scanResult?.ocrResult
    }

    override fun getTabType(): String? {
        return tabType
    }

    override fun injectShareButton(tvSave: View?) {
        super.injectShareButton(tvSave)
    }

    override fun doShare() {
        ShareHelper.shareScanResult(this, scanResult)
    }

    override fun onClick(v: View?) {
        // Clicks that ClickGuard reports as too fast are dropped, so the dialog does not open
        // twice.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_to_manual -> {
                // The left button picks the original image and the right button picks the current
                // image. The dialog argument each listener receives is not used by the handlers.
                TwoButtonDialog.newInstance(this, false)
                    .setTitleText("温馨提示")
                    .setContentText("请选择原始图片或\n当前图片进行手动去除")
                    .setContentCenter(true)
                    .setLeftText("原始图片")
                    .setRightText("当前图片")
                    .setLeftClickListener { onOriginalPicked(it) }
                    .setRightClickListener { onCurrentPicked(it) }
                    .show()
            }
        }
    }

    private fun onOriginalPicked(dialog: TwoButtonDialog) {
        startWatermarkRemoval(scanResult?.source)
    }

    private fun onCurrentPicked(dialog: TwoButtonDialog) {
        startWatermarkRemoval(scanResult?.remark)
    }

    private fun startWatermarkRemoval(path: String?) {
        // The path may be null when there is no result. It is forwarded unchanged inside
        // ImagePickData.
        val featureEntryData = FeatureEntryData("IMAGE_WATERMARK", "图片去水印", tabType)
        val imagePickData = ImagePickData()
        imagePickData.setFilePath(path)
        openClearBrush(featureEntryData, imagePickData)
    }
}
