/*
 * Shows a graded math homework photo with right and wrong marks plus a score summary, and lets the
 * user save and share it. The start helper stores the graded items in KeyValueStore as JSON before
 * launching. The screen reads them back through getResultCache, not from the intent. onCreate
 * wires the views, reads the result bean and tab type from the intent, decodes the source image on
 * an IO coroutine and fills the counts at once from the cache. Sharing either hands the bean
 * straight to ShareHelper, or first renders the result container to a bitmap, saves it, saves the
 * item JSON and then shares.
 */
package com.smart.scan.homework

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.bizcommon.storage.ScanStorage
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.lib.data.homework.math.Item
import com.smart.scan.share.SharablePage
import com.smart.scan.share.ui.ShareHelper

import appcontext.AppContextHolder
import app.scan.result.ScanDataManager

import toast.ToastHelper

import util.BitmapDecoder
import utils.KeyValueStore
import jsonutil.JsonConverter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeworkMathResultActivity : ImmersiveActivity(), SharablePage {
    companion object {

        /**
         * Intent extra key for the Parcelable ScanResultBean that onCreate reads back.
         */
        const val RESULT_BEAN_KEY = "key_result_bean"

        /**
         * 拍照结果本地缓存key
         */
        private const val KEY_HOMEWORK_MATH_RESULT_CACHE = "key_homework_math_result_cache"

        /**
         * The screen gets its items only from the cache written here, so the items must be passed
         * to this call. Each entry of extras becomes a String extra. The bean is put last, so an
         * extras entry under RESULT_BEAN_KEY is replaced. NEW_TASK is added because the intent is
         * started from the application context, not from an activity.
         */
        @JvmStatic
        fun start(
            resultBean: ScanResultBean,
            items: List<Item>?,
            extras: Map<String, String>?
        ) {
            saveItemsCache(items)
            val resultIntent = Intent(AppContextHolder.getContext(), HomeworkMathResultActivity::class.java)
            if (extras != null) {
                for ((key, value) in extras) {
                    resultIntent.putExtra(key, value)
                }
            }
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            resultIntent.putExtra(RESULT_BEAN_KEY, resultBean)
            AppContextHolder.getContext().startActivity(resultIntent)
        }

        /**
         * A null or empty list clears the cache, so a later screen does not show the items of an
         * earlier scan.
         */
        fun saveItemsCache(items: List<Item>?) {
            if (items.isNullOrEmpty()) {
                KeyValueStore.remove(KEY_HOMEWORK_MATH_RESULT_CACHE)
            } else {
                KeyValueStore.putString(KEY_HOMEWORK_MATH_RESULT_CACHE, JsonConverter.convert2Json(items))
            }
        }

        /**
         * Returns null when nothing is cached, because the stored value then comes back as the
         * empty default. Otherwise returns the list parsed from the JSON written by
         * saveItemsCache.
         */
        fun getResultCache(): List<Item>? {
            val cacheJson = KeyValueStore.getString(KEY_HOMEWORK_MATH_RESULT_CACHE, "")
            return if (TextUtils.isEmpty(cacheJson)) null else JsonConverter.json2List(cacheJson, Item::class.java)
        }
    }

    private lateinit var mIvMathResult: MathResultView
    private var tvRightNum: TextView? = null
    private var tvRightScale: TextView? = null
    private var tvErrorNum: TextView? = null
    private var tvProblemNum: TextView? = null
    private var tvSave: TextView? = null
    private var resultBean: ScanResultBean? = null
    private lateinit var mLlResultContainer: LinearLayout
    private var bitmap: Bitmap? = null
    private var tabTypeExtra: String? = null

    /**
     * If the bean has no remark, the graded view is first captured and saved through
     * saveScreenshot, which ends in the same ShareHelper call. Otherwise the bean is shared
     * straight away.
     */
    override fun doShare() {
        if (TextUtils.isEmpty(resultBean?.getRemark())) {
            saveScreenshot()
        } else {
            ShareHelper.shareScanResult(this, resultBean)
        }
    }

    override fun getStatisticsType(): String? = resultBean?.getOcrResult()

    override fun injectShareButton(shareView: View?) {
        super.injectShareButton(shareView)
    }

    /**
     * Renders the result container at its current size onto a white ARGB_8888 bitmap, so
     * transparent areas come out white. It must run after layout, because a zero width or height
     * makes createBitmap throw. The scale factor divides the container width by itself, so it is 1
     * and the canvas only undoes the scroll offset.
     */
    private fun captureResultBitmap(): Bitmap {
        val contentWidth = mLlResultContainer.width
        val contentHeight = mLlResultContainer.height
        val screenBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888)
        screenBitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(screenBitmap)
        val saveCount = canvas.save()
        val offsetX = mLlResultContainer.scrollX.toFloat()
        val offsetY = mLlResultContainer.scrollY.toFloat()
        canvas.translate(-offsetX, -offsetY)
        val scale = contentWidth.toFloat() / mLlResultContainer.width
        canvas.scale(scale, scale, offsetX, offsetY)
        mLlResultContainer.draw(canvas)
        canvas.restoreToCount(saveCount)
        canvas.setBitmap(null)
        return screenBitmap
    }

    override fun getTabType(): String? = tabTypeExtra

    override fun sendShareClickEvent() {
        super.sendShareClickEvent()
    }

    private fun initViews() {
        mIvMathResult = findViewById(R.id.iv_math_result)
        tvRightNum = findViewById(R.id.tv_right_num)
        tvRightScale = findViewById(R.id.tv_right_scale)
        tvErrorNum = findViewById(R.id.tv_error_num)
        tvProblemNum = findViewById(R.id.tv_problem_num)
        tvSave = findViewById(R.id.tv_save)
        mLlResultContainer = findViewById(R.id.ll_result_container)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle("批改结果")
    }

    /**
     * Second step of the screenshot share, where resultText is the path the screenshot was saved
     * to. The cached items are written as JSON under the bean's path. On success the bean is
     * tagged with the screenshot path and the tag for the JSON path is removed, and then the bean
     * is shared.
     */
    private fun saveAndShareResult(resultText: String) {
        val mathItemJson = JsonConverter.convert2Json(getResultCache())
        ScanStorage.saveJson(this, mathItemJson, resultBean?.getPath(), "",
            object : ScanStorage.IStorageCallback<String> {
                override fun onSuccess(path: String) {
                    ScanDataManager.updateResource(resultBean, resultText)
                    ScanDataManager.updateDataPath(resultBean, path)
                    ShareHelper.shareScanResult(this@HomeworkMathResultActivity, resultBean)
                }

                override fun onFailed() {
                    ToastHelper.show("保存失败")
                }
            })
    }

    /**
     * First step of sharing without a remark. Only a successful save moves on to
     * saveAndShareResult; a failure shows a toast and stops.
     */
    private fun saveScreenshot() {
        val screenshotBitmap = captureResultBitmap()
        ScanStorage.saveBitmap(this, screenshotBitmap, resultBean?.getPath(),
            object : ScanStorage.IStorageCallback<String> {
                override fun onSuccess(path: String) {
                    saveAndShareResult(path)
                }

                override fun onFailed() {
                    ToastHelper.show("保存失败")
                }
            })
    }

    /**
     * Fills the view with the cached items and takes the counts from it, so items that are neither
     * right nor wrong are left out of every total. The rate uses integer division: 2 right and 1
     * wrong gives 200 / 3 = 66%. With no items the rate is 0% and no division by zero happens.
     */
    private fun updateStats() {
        mIvMathResult.setData(getResultCache())
        val rightNum = mIvMathResult.getRightNum()
        val errorNum = mIvMathResult.getErrorENum()
        val totalCount = rightNum + errorNum
        val rightScale = if (totalCount > 0) (rightNum * 100 / totalCount) else 0
        tvRightNum?.text = rightNum.toString()
        tvErrorNum?.text = errorNum.toString()
        tvRightScale?.text = "$rightScale%"
        tvProblemNum?.text = getString(R.string.math_result, totalCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_math_result)
        initViews()
        @Suppress("DEPRECATION")
        resultBean = intent.getParcelableExtra(RESULT_BEAN_KEY)
        tabTypeExtra = intent.getStringExtra("tabType")
        // decode off the main thread, then show the image on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // The bitmap field is written on the IO thread and read in the Main launch that
            // follows the decode, so the image is set only once decoding has finished.
            bitmap = BitmapDecoder.decodeFile(resultBean?.getSource())
            CoroutineScope(Dispatchers.Main).launch {
                mIvMathResult.setImageBitmap(bitmap)
            }
        }
        injectShareButton(tvSave)
        // Runs before the image arrives. The marks appear once setImageBitmap hands the view its
        // bitmap and redraws it.
        updateStats()
    }
}
