/*
 * Shows the result of an object-recognition scan: the scanned image above a list of recognized
 * items, each with a name, a similarity score, optional extra info and an encyclopedia link. start
 * packs the scan bean, the item list and any extra string properties into an Intent, and onCreate
 * reads them back. onCreate then decodes the image on an IO coroutine and binds the list. The copy
 * button joins every item into plain text for the clipboard. doShare either shares the bean
 * directly or first draws the image and list into one bitmap, then saves that bitmap and the
 * items' JSON before sharing.
 */
package com.smart.scan.recognition

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.ktx.findViewLazy
import com.lib.bizcommon.storage.ScanStorage
import com.lib.service.data.WebConfig
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.lib.data.OutputItemData
import com.smart.scan.share.SharablePage
import com.smart.scan.share.ui.ShareHelper

import app.navigation.openH5
import appcontext.AppContextHolder
import app.scan.result.ScanDataManager

import toast.ToastHelper

import util.BitmapDecoder
import util.ClickGuard
import util.DisplayUtils
import jsonutil.JsonConverter
import util.ToolInfoCache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ObjectsRecognizeResultActivity : ImmersiveActivity(), SharablePage {
    private val titleBar: TitleBar by findViewLazy(R.id.title_bar)
    private val ivResult: ImageView by findViewLazy(R.id.iv_result)
    private val rvResult: RecyclerView by findViewLazy(R.id.rv_result)
    private val llCopy: View by findViewLazy(R.id.ll_copy)
    private val llShare: View by findViewLazy(R.id.ll_share)
    private val llResultContainer: LinearLayout by findViewLazy(R.id.ll_result_container)

    /**
     * Filled from the intent in onCreate and shared by the adapter, buildCopyText and
     * saveObjectsResult; null when no items were passed.
     */
    var outputItems: List<OutputItemData>? = null
    /**
     * Holds the full-size decoded image, not the halved copy shown on screen; null until the
     * decode coroutine finishes, and recycled in onDestroy.
     */
    var resultBitmap: Bitmap? = null
    var resultBean: ScanResultBean? = null

    private var tabType: String? = null

    companion object {
        const val KEY_OBJECTS_RESULT = "key_objects_result"
        const val KEY_RESULT_BEAN = "key_result_bean"

        @JvmStatic
        fun start(
            bean: ScanResultBean,
            objects: List<OutputItemData>?,
            properties: Map<String, String>?
        ) {
            // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is added
            // below; Android requires it when starting an activity from a non-Activity context.
            val intent = Intent(AppContextHolder.getContext(), ObjectsRecognizeResultActivity::class.java)
            intent.putExtra(KEY_RESULT_BEAN, bean)
            // A null or empty list stores no extra, so onCreate reads null and the adapter starts
            // with no rows.
            if (!objects.isNullOrEmpty()) {
                intent.putParcelableArrayListExtra(KEY_OBJECTS_RESULT, ArrayList(objects))
            }
            // Each property becomes a string extra under its own key; onCreate only reads
            // "tabType" among them.
            properties?.forEach {
                intent.putExtra(it.key, it.value)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextHolder.getContext().startActivity(intent)
        }
    }


    /**
     * 获取复制的合成数据
     */
    private fun buildCopyText(): String {
        // Each item adds a name line, then a score line truncated to an int, then a blank line and
        // the extra info if any, then a newline. For example, "Cup" at 87.6 gives
        // "Cup\n相识度：87%\n\n". A null or empty list gives "".
        outputItems?.let {
            if (it.isNotEmpty()) {
                val outputBuilder = StringBuilder()
                for (data in it) {
                    // 商品/属性名称
                    outputBuilder.append(data.optName()).append("\n")
                    // 商品/属性相似度
                    outputBuilder.append("相识度：").append(data.optScore().toInt())
                        .append("%").append("\n")
                    // 属性详细信息
                    val otherInfo = data.optOtherInfo()
                    if (!otherInfo.isNullOrEmpty()) {
                        outputBuilder.append("\n").append(data.optOtherInfo())
                    }
                    outputBuilder.append("\n")
                }
                return outputBuilder.toString()
            }
        }
        return ""
    }

    /**
     * 合成分享图片
     */
    private fun composeShareBitmap(): Bitmap {
        // Before the decode has finished, or if it failed, a blank screen-sized bitmap is returned
        // and later saved as it is.
        if (resultBitmap == null) {
            return Bitmap.createBitmap(
                DisplayUtils.screenWidth(),
                DisplayUtils.screenHeight(),
                Bitmap.Config.ARGB_8888
            )
        }
        val translateDpValue = 20
        val translateDp = DisplayUtils.dp2px(translateDpValue)
        val height = DisplayUtils.dp2px(6)
        val width = resultBitmap?.width ?: 1
        val height1 = resultBitmap?.height ?: 1
        val viewWidth = llResultContainer.width
        // Scales the image to the container width minus a 20dp margin on each side and keeps its
        // aspect ratio. For example, a 1080px container at 3x density gives 960px, so a 1920x1080
        // image becomes 960x540.
        val targetWidth = (viewWidth - 2 * translateDp).toFloat()
        val targetHeight = (height1 * targetWidth / width.toFloat()).toInt()
        // The total height is a 6dp gap, the scaled image, the 20dp top margin, the list's current
        // laid-out height and 2dp extra.
        val bitmap =
            Bitmap.createBitmap(
                viewWidth, height + targetHeight + translateDp + rvResult.height
                        + DisplayUtils.dp2px(2), Bitmap.Config.ARGB_8888
            )
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        val saveCount = canvas.save()
        val scale = targetWidth / width.toFloat()
        canvas.scale(scale, scale)
        // The offset is divided by the scale because drawing happens in scaled coordinates, so the
        // image lands exactly translateDp pixels in.
        canvas.drawBitmap(resultBitmap!!, translateDp / scale, translateDp / scale, null)
        // Undoes the scale so the following translate and the list draw work in plain pixels.
        canvas.scale(1 / scale, 1 / scale)
        // 列表绘制在图片下方
        canvas.translate(DisplayUtils.dp2px(1).toFloat(), (height + targetHeight + translateDp).toFloat())
        rvResult.draw(canvas)
        // Restores the canvas and detaches it from the bitmap before the bitmap is returned.
        canvas.restoreToCount(saveCount)
        canvas.setBitmap(null)
        return bitmap
    }

    /**
     * 保存合成图片
     */
    private fun saveImage() {
        // Starts a chain: save the composite image, then save the item JSON using that image's
        // path, then update the bean and share.
        val compositeBitmap = composeShareBitmap()
        ScanStorage.saveImage(
            this, compositeBitmap, resultBean?.path,
            object : ScanStorage.IStorageCallback<String> {
                override fun onSuccess(bitmapPath: String) {
                    saveObjectsResult(bitmapPath)
                }

                override fun onFailed() {
                    super.onFailed()
                }
            })
    }

    private fun saveObjectsResult(bitmapPath: String) {
        // The items are saved as JSON next to the bean's path, so the stored record keeps the
        // recognition data as well as the image.
        val contentString = JsonConverter.convert2Json(outputItems)
        ScanStorage.saveFile(this, contentString, resultBean?.path, "",
            object : ScanStorage.IStorageCallback<String> {
                override fun onSuccess(filePath: String) {
                    // Both paths are recorded on the bean only after both saves succeed, and
                    // sharing comes after that.
                    ScanDataManager.updateResource(resultBean, bitmapPath)
                    ScanDataManager.updateDataPath(resultBean, filePath)
                    ShareHelper.share(this@ObjectsRecognizeResultActivity, resultBean)

                }

                override fun onFailed() {
                    ToastHelper.showToast("保存失败")
                }
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_objects_recognize_result)
        titleBar.setTitle("识别结果")
        resultBean = intent.getParcelableExtra(KEY_RESULT_BEAN)
        // This key comes from the properties map given to start.
        tabType = intent.getStringExtra("tabType")
        // This scope is not tied to the activity, so the main-thread block checks isDestroyed
        // before touching views.
        CoroutineScope(Dispatchers.IO).launch {
            val decoded = BitmapDecoder.decodeBitmap(resultBean?.source)
            // 图片过高时缩小一半后再显示
            var targetBit = decoded
            // Images taller than 300dp in pixels are halved in each dimension for display. For
            // example, at 3x density the limit is 900px, so a 1200x2000 image is shown at
            // 600x1000.
            if (decoded != null && decoded.height > DisplayUtils.dp2px(300)) {
                targetBit = Bitmap.createScaledBitmap(
                    decoded,
                    decoded.width / 2,
                    decoded.height / 2,
                    true
                )
            }
            CoroutineScope(Dispatchers.Main).launch {
                if (isDestroyed) {
                    // The scaled copy is recycled separately only when it is a different object
                    // from the decoded bitmap.
                    if (targetBit !== decoded) targetBit?.recycle()
                    decoded?.recycle()
                } else {
                    // The full-size bitmap is kept for the share composite, while the ImageView
                    // gets the possibly halved copy.
                    resultBitmap = decoded
                    ivResult.setImageBitmap(targetBit)
                }
            }
        }
        outputItems =
            intent.getParcelableArrayListExtra<OutputItemData>(KEY_OBJECTS_RESULT)
        rvResult.layoutManager = LinearLayoutManager(this)
        rvResult.adapter = object : BaseQuickAdapter<OutputItemData?, BaseViewHolder>(
            R.layout.item_objects_recognize_result, outputItems
        ) {
            override fun convert(holder: BaseViewHolder, item: OutputItemData?) {
                // Null entries render nothing.
                item ?: return
                holder.setText(R.id.tv_title, item.optName())
                holder.setText(
                    R.id.tv_score,
                    "相识度：" + item.optScore().toInt() + "%"
                )
                val tvBaike = holder.getView<TextView>(R.id.tv_baike)
                val baikeUrl = item.optBaikeInfo()?.url
                // Recycled view holders keep their old listener, so the else branch clears it.
                // INVISIBLE keeps the link's space so rows stay aligned.
                if (!baikeUrl.isNullOrEmpty()) {
                    tvBaike.setOnClickListener {
                        // Rapid repeat taps are ignored, so only one page opens.
                        if (ClickGuard.isFastClick()) {
                            return@setOnClickListener
                        }
                        openH5(
                            baikeUrl,
                            WebConfig()
                                .immersiveStatusBar(false)
                                .showTitleBar(true)
                                .autoTitle(true)
                                .appendCommonParams(false)
                                .forbidSysLongClick(false)
                                .statusBarFontDark(true)
                                .bgTransparent(false)
                        )
                    }
                    tvBaike.visibility = View.VISIBLE
                } else {
                    tvBaike.setOnClickListener(null)
                    tvBaike.visibility = View.INVISIBLE
                }
                val fastProgressBar = holder.getView<ProgressBar>(R.id.pb_score)
                fastProgressBar.max = 100
                // The score is treated as a percentage from 0 to 100 and truncated, the same way
                // as in the copied text.
                fastProgressBar.progress = item.optScore().toInt()
                val tvOtherInfo = holder.getView<TextView>(R.id.tv_other_info)
                val otherInfo = item.optOtherInfo()
                if (!otherInfo.isNullOrEmpty()) {
                    tvOtherInfo.text = item.optOtherInfo()
                    tvOtherInfo.visibility = View.VISIBLE
                } else {
                    tvOtherInfo.text = ""
                    // GONE collapses the row when there is no extra info, unlike the link, which
                    // stays as INVISIBLE.
                    tvOtherInfo.visibility = View.GONE
                }
            }
        }
        llCopy.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            ToolInfoCache.copyToClipboard(
                applicationContext,
                buildCopyText()
            )
            ToastHelper.showToast("已复制完成")
        }
        injectShareButton(llShare)
    }

    override fun doShare() {
        // A bean with no remark is saved first through the composite-and-save chain; otherwise it
        // is shared as it is.
        if (TextUtils.isEmpty(resultBean?.remark)) {
            saveImage()
        } else {
            ShareHelper.share(this, resultBean)
        }
    }

    override fun getStatisticsType(): String? {
        // The statistics type is the bean's ocrResult and is null when no bean was passed.
        return resultBean?.ocrResult
    }

    override fun getTabType(): String? {
        return tabType
    }

    override fun onDestroy() {
        super.onDestroy()
        resultBitmap?.recycle()
    }
}
