/*
 * Shows one counting result: the source image is decoded off the main thread into a
 * CountImageView, the count points come from a key-value cache that start writes just before
 * launch, and category and time labels come from the bean. Sharing either sends the stored result
 * as is or, when there is no remark or the points were edited, saves a capture of the content
 * layout, then the points as JSON, updates both paths and shares. The cache is cleared only when
 * the activity finishes, and Export routes back to the camera with the bean's fields.
 */
package com.smart.scan.count

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.bizcommon.storage.ScanStorage
import com.smart.scan.R
import com.smart.scan.camera.ScanCameraBaseActivity
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.databinding.ActivityCountResultBinding
import com.smart.scan.lib.data.Count
import com.smart.scan.share.SharablePage
import appcontext.AppContextHolder
import app.scan.result.ScanDataManager
import toast.ToastHelper
import util.BitmapUtils
import util.ClickGuard
import util.DateUtils
import util.DisplayUtils
import jsonutil.JsonConverter
import utils.KeyValueStore
import com.smart.scan.share.ui.ShareHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CountResultActivity : ImmersiveActivity(), SharablePage {

    private lateinit var binding: ActivityCountResultBinding
    /**
     * Read from the intent in onCreate and may be null, so every use is null-aware.
     */
    private var resultBean: ScanResultBean? = null
    /**
     * Kept only so onDestroy can recycle the decoded image.
     */
    private var bitmap: Bitmap? = null
    private var tabType: String? = null

    override fun getStatisticsType(): String? {
        return resultBean?.ocrResult
    }
    override fun getTabType(): String? {
        return tabType
    }

    private fun setupToolbar() {
        val title = resultBean?.name ?: "扫描计数"
        // Keeps the suffix from doubling: "硬币" becomes "硬币计数", while "钢管计数" stays unchanged.
        if (title.endsWith("计数")) {
            binding.toolbar.setTitle(title)
        } else {
            binding.toolbar.setTitle(title + "计数")
        }
        val tv = TextView(this)
        tv.setText(R.string.reset_recognize)
        // -2 is WRAP_CONTENT for both width and height.
        val lp = RelativeLayout.LayoutParams(-2, -2)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        lp.addRule(RelativeLayout.ALIGN_PARENT_END)
        tv.textSize = 13f
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.setTextColor(getColor(R.color.black))
        tv.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(this, R.drawable.ic_refresh),
            null,
            null,
            null
        )
        tv.compoundDrawablePadding = DisplayUtils.dp2px(3f)
        tv.setOnClickListener {
            // Restores the image view's original state; doShare later checks isChanged to decide
            // whether to re-save.
            binding.imageView.reset()
        }
        binding.toolbar.addView(tv, lp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_count_result)
        resultBean = intent.getParcelableExtra(KEY_RESULT_BEAN)
        tabType = intent.getStringExtra("tabType")
        setupToolbar()
        CoroutineScope(Dispatchers.IO).launch {
            val decoded = BitmapUtils.decodeBitmap(resultBean?.source)
            CoroutineScope(Dispatchers.Main).launch {
                // The decode can finish after the activity is gone; onDestroy has then already run
                // without this bitmap, so it is recycled here instead.
                if (isDestroyed) {
                    decoded?.recycle()
                } else {
                    bitmap = decoded
                    binding.imageView.setImageBitmap(decoded)
                }
            }
        }
        // Posted so the guide appears only after the image view has been laid out.
        binding.imageView.post {
            CountGuide.show(this)
        }
        binding.imageView.setOnPointsChangedListener(object : CountImageView.OnPointsChangedListener {
            override fun onChanged(type: Int, points: List<Count>, points2: List<Count>) {
                // Only the type value is shown; both point lists are ignored here.
                binding.tvLeftNum.text = type.toString()
            }
        })
        // Null when start was given an empty list or the cache was cleared.
        binding.imageView.setDataList(loadResultCache())
        binding.tvCategory.text = if (resultBean?.thumbnail.isNullOrEmpty()) "根" else resultBean?.thumbnail
        // The !! only runs once syncTime is known to be positive, which means the bean is
        // non-null; otherwise the current time is shown.
        binding.tvTime.text = DateUtils.format(
            if ((resultBean?.syncTime ?: 0L) > 0L) resultBean!!.syncTime else
            System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
        binding.export.btnExport.setOnClickListener {
            // Drops taps that come too quickly after the last one.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            ScanCameraBaseActivity.routeToCameraWithParams(
                resultBean?.name,
                resultBean?.path,
                resultBean?.category,
                resultBean?.answer,
                resultBean?.md5,
                resultBean?.thumbnail,resultBean?.ocrResult, tabType.orEmpty()
            )
        }
        injectShareButton(binding.export.btnShareContainer)
    }

    override fun doShare() {
        // The stored result is shared directly only when it has a remark and the points are
        // unedited; otherwise the image and points are saved again first.
        if (TextUtils.isEmpty(resultBean?.remark) || binding.imageView.isChanged()) {
            saveCapturedImage()
        } else {
            ShareHelper.share(this, resultBean)
        }
    }

    private fun saveCapturedImage() {
        // The image is saved under the bean's path; only on success does the points JSON step run.
        ScanStorage.saveBitmap(this, captureBitmap(), resultBean?.path, object :
            ScanStorage.IStorageCallback<String> {
            override fun onSuccess(path: String) {
                saveAndShareResult(path)
            }

            override fun onFailed() {
                ToastHelper.show("保存失败")
            }
        })
    }

    // 保存计数点数据，更新结果路径后分享
    private fun saveAndShareResult(imagePath: String) {
        // The points are saved after the image, and both paths are written to the record before
        // sharing, so the shared bean refers to the new files; failure at either step shows a
        // toast and nothing is shared.
        ScanStorage.saveJson(this, JsonConverter.convert2Json(binding.imageView.getAllPoints()), resultBean?.path, "", object :
            ScanStorage.IStorageCallback<String> {
            override fun onSuccess(path: String) {
                ScanDataManager.updateResource(resultBean, imagePath)
                ScanDataManager.updateDataPath(resultBean, path)
                ShareHelper.share(this@CountResultActivity, resultBean)
            }

            override fun onFailed() {
                ToastHelper.show("保存失败")
            }
        })
    }

    override fun injectShareButton(container: View?) {
        super.injectShareButton(container)
    }

    // 将内容视图绘制到白底图片上
    private fun captureBitmap(): Bitmap {
        val width = binding.contentLayout.width
        val currentBitmap = Bitmap.createBitmap(
            width, binding.contentLayout.height, Bitmap.Config.ARGB_8888
        )
        // Gives any transparent parts of the layout a white background in the output.
        currentBitmap.eraseColor(Color.WHITE)

        val canvas = Canvas(currentBitmap)
        val save = canvas.save()

        val scrollX = binding.contentLayout.scrollX.toFloat()
        val scrollY = binding.contentLayout.scrollY.toFloat()

        // Shifts the canvas so that the scrolled-to area of the layout is drawn at the bitmap's
        // origin.
        canvas.translate(-scrollX, -scrollY)
        val scale = width.toFloat() / binding.contentLayout.width
        canvas.scale(scale, scale, scrollX, scrollY)

        binding.contentLayout.draw(canvas)
        canvas.restoreToCount(save)
        // Detaches the bitmap from the canvas so that only the returned bitmap holds it.
        canvas.setBitmap(null)
        return currentBitmap
    }

    override fun onDestroy() {
        super.onDestroy()
        bitmap?.recycle()
        // Skipped on recreation, such as rotation, so the new instance can still load the points.
        if (isFinishing) saveResultCache(null)
    }

    companion object {

        const val KEY_RESULT_BEAN = "key_result_bean"

        private const val KEY_DATA_CACHE = "key_count_result_cache"

        @JvmStatic
        fun start(resultBean: ScanResultBean, dataList: List<Count>?, params: Map<String, String>?) {
            // Written before the launch so that loadResultCache in onCreate finds the list.
            saveResultCache(dataList)
            val intent = Intent(AppContextHolder.getContext(), CountResultActivity::class.java)
            // Needed because the activity is started from the application context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_RESULT_BEAN, resultBean)
            params?.let { map ->
                for ((key, value) in map) {
                    // Each entry becomes a string extra; onCreate reads "tabType" from these.
                    intent.putExtra(key, value)
                }
            }
            AppContextHolder.getContext().startActivity(intent)
        }

        fun saveResultCache(cacheList: List<Count>?) {
            // A null or empty list removes the key, so a later load returns null rather than an
            // empty list.
            if (!cacheList.isNullOrEmpty()) {
                KeyValueStore.putString(KEY_DATA_CACHE, JsonConverter.convert2Json(cacheList))
            } else {
                KeyValueStore.remove(KEY_DATA_CACHE)
            }
        }

        fun loadResultCache(): List<Count>? {
            val json = KeyValueStore.getString(KEY_DATA_CACHE, "")
            // A missing key returns the "" default and is treated as no cache.
            return if (TextUtils.isEmpty(json)) null else
                JsonConverter.parseList(json, Count::class.java)
        }
    }
}
