/*
 * Shows the images of one saved scan result full screen in a swipeable pager and lets the user
 * share that result. The static start method packs the result bean and any extra string parameters
 * into an Intent. onCreate reads them back and titles the screen. It then splits the bean's remark
 * into image entries for ImagePageAdapter. The SharablePage overrides hand the share flow the
 * bean's type, the tab type and the share action.
 */
package com.smart.scan.recognition

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import appcontext.AppContextHolder
import app.scan.result.ScanDataManager
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.ktx.getView
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.share.SharablePage
import com.smart.scan.share.ui.ShareHelper
import kotlin.jvm.JvmStatic

class BigImagePreviewActivity : ImmersiveActivity(),SharablePage {

    companion object {

        const val KEY_RESULT_BEAN = "key_result_bean"

        @JvmStatic
        fun start(bean: ScanResultBean, bundleParams: Map<String, String>?) {
            val intent = Intent(AppContextHolder.app(), BigImagePreviewActivity::class.java)
            intent.putExtra(KEY_RESULT_BEAN, bean)
            bundleParams?.forEach {
                intent.putExtra(it.key, it.value)
            }
            // The launch uses the application context, not an Activity, so Android requires
            // NEW_TASK for startActivity to succeed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextHolder.app().startActivity(intent)
        }
    }

    private val titleBar by getView<TitleBar>(R.id.title_bar)
    private val imagePager by getView<ViewPager>(R.id.vp_big_image)
    private var resultBean: ScanResultBean? = null
    private val saveText by getView<TextView>(R.id.tv_save)
    private var tabType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_big_image_preview)
        // The bean may be absent; it then stays null, the title falls back to the default text, no
        // images load, and sharing receives null.
        resultBean = intent.getParcelableExtra(KEY_RESULT_BEAN)
        tabType = intent.getStringExtra("tabType")
        titleBar.setTitle(resultBean?.name ?: "预览")
        loadImages(resultBean?.remark)
        injectShareButton(saveText)
    }

    /**
     * Builds the pager only when a bean was received and the remark yields at least one entry;
     * otherwise the pager keeps no adapter and shows nothing.
     */
    fun loadImages(remark: String?) {
        if (resultBean == null) {
            return
        }
        val images = ScanDataManager.splitPaths(remark)
        images?.takeIf { it.isNotEmpty() }?.let {
            imagePager.adapter = ImagePageAdapter(this, it)
        }
    }

    override fun getStatisticsType(): String? {
        return resultBean?.ocrResult
    }

    override fun getTabType(): String? {
        return tabType
    }

    override fun doShare() {
        ShareHelper.shareScanResult(this, resultBean)
    }
}
