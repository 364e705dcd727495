/*
 * Shows the outcome of an area measurement: a text line with the area string and an image that
 * switches between the result image and the source image through a two-tab group. Pages are opened
 * through the companion helpers, which put the area, the result bean and any extra string pairs
 * into the intent under the keys that onCreate reads back. saveAndLaunch first writes the result
 * bitmap to storage and only opens this page once that succeeds. The copy button puts the area
 * string on the clipboard, and sharing passes the bean to ShareHelper.
 */
package com.smart.scan.area

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import app.scan.result.ScanDataManager
import com.lib.base.actiivty.ImmersiveActivity
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.databinding.ActivityAreaResultBinding
import com.smart.scan.share.SharablePage
import com.smart.scan.share.ui.ShareHelper
import toast.ToastHelper
import util.ToolInfoCache
import util.ClickGuard
import imageloader.ImageLoadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.loading.LoadingDialog
import java.io.File

class AreaResultActivity : ImmersiveActivity(), SharablePage {

    private lateinit var binding: ActivityAreaResultBinding
    /**
     * Null when the intent carries no bean; updateTab then loads no image and doShare passes null
     * on.
     */
    private var resultBean: ScanResultBean? = null
    /**
     * Defaults to an empty string when the extra is missing, so the label shows with nothing after
     * it.
     */
    private var area: String = ""

    private var tabType: String? = null
    override fun getTabType(): String? = tabType
    override fun getStatisticsType(): String? = resultBean?.ocrResult

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_area_result)

        binding.toolbar.title = "面积测量"
        resultBean = intent.getParcelableExtra(KEY_RESULT_BEAN)
        area = intent.getStringExtra(KEY_AREA) ?: ""
        // Because the launch helpers copy every extraMap entry as a string extra, a caller can
        // supply this value through that map.
        tabType = intent.getStringExtra("tabType")

        binding.areaText.text = "合计面积：$area"
        // Draws the result view straight away, so the screen is filled whether or not the check
        // call below fires the listener.
        updateTab(true)
        binding.tabGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_tab_result -> updateTab(true)
                R.id.rb_tab_source -> updateTab(false)
            }
        }
        binding.tabGroup.check(R.id.rb_tab_result)

        binding.bottomBar.copyButton.setOnClickListener {
            // Rapid repeat taps are dropped, so the clipboard write and toast happen once per
            // burst.
            if (!ClickGuard.isFastClick()) {
                ToolInfoCache.copyToClipboard(applicationContext, area)
                ToastHelper.showToast("已复制完成")
            }
        }
        injectShareButton(binding.bottomBar.shareButton)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun doShare() {
        ShareHelper.shareScanResult(this, resultBean)
    }

    /**
     * true shows the area text and loads the file at remark; false hides the text and loads the
     * file at source, with the rounded white shape as placeholder.
     */
    private fun updateTab(showResult: Boolean) {
        binding.areaText.visibility = if (showResult) View.VISIBLE else View.GONE
        resultBean?.let {
            ImageLoadUtils.loadImage(
                applicationContext, binding.resultImage,
                if (showResult) File(it.remark) else File(it.source),
                R.drawable.shape_white_bg_radius_12, false
            )
        }
    }

    companion object {
        /**
         * Shared by both launch helpers and onCreate; changing one side breaks the other.
         */
        const val KEY_RESULT_BEAN = "key_result_bean"
        const val KEY_AREA = "key_area"

        @JvmStatic
        fun launch(area: String?, bean: ScanResultBean, extraMap: Map<String, String>?) {
            val intent = Intent(AppContextHolder.getContext(), AreaResultActivity::class.java)
            intent.putExtra(KEY_AREA, area)
            intent.putExtra(KEY_RESULT_BEAN, bean)
            extraMap?.forEach {
                intent.putExtra(it.key, it.value)
            }
            // Required because the page is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextHolder.getContext().startActivity(intent)
        }

        // Saves the result bitmap first, then opens the result page and closes the calling activity.
        @JvmStatic
        fun saveAndLaunch(
                activity: FragmentActivity,
                resBitmap: Bitmap,
                area: String,
                bean: ScanResultBean,
                extraMap: Map<String, String>?
        ) {
            // May be null, hence the safe calls when dismissing.
            val dialog = LoadingDialog.factory.create(activity)
            com.lib.bizcommon.storage.ScanStorage.saveBitmap(
                    activity,
                    resBitmap,
                    bean.path,
                    object : com.lib.bizcommon.storage.ScanStorage.IStorageCallback<String> {
                        override fun onSuccess(path: String) {
                            // Runs before the page opens, so the bean already carries the saved
                            // path when it is parcelled below.
                            ScanDataManager.updateResource(bean, path)
                            ScanDataManager.updateDataPath(bean, area)

                            // Dismissal is posted to the main dispatcher so it runs on the UI
                            // thread whichever thread delivers the callback.
                            CoroutineScope(Dispatchers.Main).launch {
                                dialog?.dismiss()
                            }
                            val intent = Intent(AppContextHolder.getContext(), AreaResultActivity::class.java)
                            intent.putExtra(KEY_AREA, area)
                            intent.putExtra(KEY_RESULT_BEAN, bean)
                            extraMap?.forEach {
                                intent.putExtra(it.key, it.value)
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            AppContextHolder.getContext().startActivity(intent)
                            // The caller closes only on success; on failure it stays open with a
                            // toast.
                            activity.finish()
                        }

                        override fun onFailed() {
                            super.onFailed()
                            CoroutineScope(Dispatchers.Main).launch {
                                dialog?.dismiss()
                                ToastHelper.showToast("保存失败")
                            }
                        }
                    }
            )
        }
    }
}
