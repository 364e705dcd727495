/*
 * Shows one result image that can be zoomed, titled, saved and shared. The routed imagePath is
 * drawn as soon as the views are set up. The view model then loads the result by resultId and
 * publishes a path. Each published path retitles the page with the result's question, replaces
 * imagePath and redraws the image. Saving and sharing always act on whatever imagePath holds at
 * that moment.
 */
package com.smart.scan.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.github.chrisbanes.photoview.PhotoView
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.bindViewModel
import com.lib.bizcommon.ui.activity.FeatureEntryActivity
import com.smart.scan.R
import com.smart.scan.share.SharablePage
import com.smart.scan.share.ui.ShareHelper
import com.smart.scan.ui.viewmodel.ImageDetailsViewModel
import appcontext.AppContextHolder
import imageloader.ImageLoader
import util.StatusBarHelper
import util.ClickGuard
import kotlin.jvm.JvmField

/**
 * 图像文档结果页
 */
class ImageResultActivity : FeatureEntryActivity(), SharablePage, View.OnClickListener {

    /**
     * Both statistics values come from the feature entry data and are null when that data is
     * absent.
     */
    override fun getStatisticsType(): String? = featureEntryData?.statisticsType
    override fun getTabType(): String? = featureEntryData?.tabType


    private val titleBar by bindView<TitleBar>(R.id.title_bar)
    private val ivImage by bindView<PhotoView>(R.id.iv_image)
    private val tvSave by bindView<TextView>(R.id.tv_save)
    private val viewModel by bindViewModel(ImageDetailsViewModel::class.java)

    @Autowired(name = "resultId")
    @JvmField
    var resultId: String? = null

    @Autowired(name = "imagePath")
    @JvmField
    var imagePath: String? = null

    private fun initViewModel() {
        viewModel.imagePathData.observe(this) {
            refreshTitle()
            // This replaces the routed path, so later saves and shares use the loaded file
            // instead.
            imagePath = it
            loadImage()
        }
        viewModel.loadResult(resultId)
    }

    private fun setupViews() {
        // The entry title shows first, and refreshTitle replaces it with the result's question
        // once a path is published.
        titleBar.setTitle(getEntryTitle())
        injectShareButton(tvSave)
        findViewById<View>(R.id.tv_positive_button).setOnClickListener(this)
        loadImage()
    }

    private fun loadImage() {
        ivImage.visibility = View.VISIBLE
        ImageLoader.loadImage(
            AppContextHolder.getAppContext(), ivImage, imagePath,
            R.drawable.shape_fdfdfe_bg, false
        )
    }

    private fun refreshTitle() {
        // A result without a question blanks the title rather than keeping the entry title.
        titleBar.setTitle(viewModel.resultBean?.question ?: "")
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped before any action runs.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            // Only the positive button is handled: it saves the current image and records a share
            // click, and every other id does nothing.
            R.id.tv_positive_button -> {
                viewModel.saveImage(this, imagePath)
                sendShareClickEvent()
            }
        }
    }

    override fun doShare() {
        ShareHelper.shareFile(this, imagePath, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate so the base class sees it during its own creation.
        shouldCheckToken = false
        super.onCreate(savedInstanceState)
        setupImmersive()
        StatusBarHelper.setStatusBarDarkFont(this, false)
        setContentView(R.layout.activity_image_result)
        // Bound views resolve from the inflated layout, so this and all later view access must
        // follow setContentView.
        StatusBarHelper.addStatusBarPadding(titleBar)
        // The @Autowired fields have no injector: they are read from the launching intent here.
        resultId = intent.getStringExtra("resultId")
        imagePath = intent.getStringExtra("imagePath")
        initViewModel()
        setupViews()
    }

}
