/*
 * Shows the graded result of an English composition: overall score, four category scores, the
 * composition text, a general comment and per-sentence suggestions. The data is not passed in the
 * Intent. The companion's start writes a CompositionContext as JSON into KeyValueStore before
 * launching, and showResult reads it back in onCreate. Sharing runs doShare, then saveScreenshot,
 * then shareResult, then ShareHelper. It first renders the result container to a bitmap and stores
 * the serialized cache next to it, unless the ScanResultBean already has a remark.
 */
package com.smart.scan.homework

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView
import appcontext.AppContextHolder
import app.scan.result.ScanDataManager
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.bizcommon.storage.ScanStorage
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.lib.data.homework.en.CompositionContext
import com.smart.scan.lib.data.homework.en.SentenceCom
import com.smart.scan.share.SharablePage
import com.smart.scan.share.ui.ShareHelper
import toast.ToastHelper
import utils.KeyValueStore
import jsonutil.JsonConverter

/**
 * 英文作文批改结果页面
 */
class HomeworkEnResultActivity : ImmersiveActivity(), SharablePage {

    /**
     * Filled from scoreCat in showResult: content, sentences (tvJzScore), structure (tvJgScore)
     * and words (tvWordScore).
     */
    private var tvTotalScore: TextView? = null
    private var tvContentScore: TextView? = null
    private var tvJzScore: TextView? = null
    private var tvJgScore: TextView? = null
    private var tvWordScore: TextView? = null
    private var tvText: TextView? = null
    /**
     * Read from the Intent in onCreate; supplies the storage path for both saves and is handed to
     * ShareHelper.
     */
    private var resultBean: ScanResultBean? = null
    private var tvRecommend: TextView? = null
    private var tvComment: TextView? = null
    private var tvSave: TextView? = null
    /**
     * lateinit, so it must be assigned in initViews before captureResult runs.
     */
    private lateinit var resultContainer: LinearLayout

    /**
     * Taken from the "tabType" string extra, which start copies from its extras map; returned by
     * getTabType.
     */
    private var tabType: String? = null

    /**
     * initViews must run first, because injectShareButton(tvSave) and showResult both read the
     * view fields it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_en_result)
        initViews()
        resultBean = intent.getParcelableExtra(EXTRA_KEY_RESULT_BEAN)
        tabType = intent.getStringExtra("tabType")

        injectShareButton(tvSave)
        showResult()
    }

    /**
     * Draws resultContainer onto a white ARGB_8888 bitmap of the same size. The view must already
     * be laid out: Bitmap.createBitmap throws on a zero width or height.
     */
    private fun captureResult(): Bitmap {
        val width = resultContainer.width
        val bitmap = Bitmap.createBitmap(width, resultContainer.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)

        val canvas = Canvas(bitmap)
        val save = canvas.save()
        // Translating by the negative scroll offsets puts the scrolled position at the bitmap
        // origin.
        canvas.translate(-resultContainer.scrollX.toFloat(), -resultContainer.scrollY.toFloat())
        // The width is divided by itself, so the scale is 1 and the content is drawn at its real
        // size.
        val scale = width / resultContainer.width.toFloat()
        canvas.scale(
            scale,
            scale,
            resultContainer.getScrollX().toFloat(),
            resultContainer.getScrollY().toFloat()
        )
        resultContainer.draw(canvas)
        canvas.restoreToCount(save)

        // Detaches the bitmap from the canvas so that only the returned bitmap refers to it.
        canvas.setBitmap(null)
        return bitmap
    }

    private fun buildCommentText(
        needBlue: Boolean,
        comments: List<SentenceCom?>?
    ): CharSequence? {
        comments?.let {
            if (it.isNotEmpty()) {
                val resultBuilder: StringBuilder = StringBuilder("")
                // Reset for each sentence when needBlue is true, so every blueList entry holds
                // only that sentence's suggestions.
                var blueBuilder: StringBuilder = StringBuilder("")

                val blueList: MutableList<String> = ArrayList<String>()
                var i = 0
                val n = comments.size
                while (i < n) {
                    val sentenceCom = comments[i]
                    // Entries with a null sentence are skipped but still advance i, so the 原文
                    // numbers follow list positions and can have gaps.
                    if (sentenceCom?.sentence != null) {
                        resultBuilder.append("\n")
                        resultBuilder.append("\n")
                        resultBuilder.append("原文" + (i + 1) + ":")
                        resultBuilder.append("\n")
                        resultBuilder.append(sentenceCom.sentence?.sentence)
                        resultBuilder.append("\n")

                        if (sentenceCom.suggestions != null) {
                            val m = sentenceCom.suggestions!!.size
                            if (m > 0) {
                                if (needBlue) {
                                    blueBuilder = StringBuilder("")
                                }
                                for (j in 0..<m) {
                                    val suggestionsX = sentenceCom.suggestions
                                    val re = suggestionsX!![j]
                                    if (re != null) {
                                        resultBuilder.append("建议" + (j + 1) + ":")
                                        resultBuilder.append("\n")
                                        resultBuilder.append(re.message)
                                        resultBuilder.append("\n")

                                        if (needBlue) {
                                            blueBuilder.append("建议" + (j + 1) + ":")
                                            blueBuilder.append("\n")
                                            blueBuilder.append(re.message)
                                            blueBuilder.append("\n")
                                        }
                                    }
                                }
                                if (needBlue) {
                                    blueList.add(blueBuilder.toString())
                                }
                            }
                        }
                    }
                    i++
                }
                val result = resultBuilder.toString()
                val spannableString = SpannableStringBuilder(result)
                // indexOf finds the first occurrence of each block; blocks that are not found are
                // skipped.
                if (needBlue && result != "") {
                    for (b in blueList) {
                        val start = result.indexOf(b, 0, false)
                        if (start < 0) {
                            continue
                        }
                        var end = b.length + start
                        // Clamps the span end to the text length before setSpan.
                        if (end > result.length) {
                            end = result.length
                        }
                        spannableString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#314ABF")),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                return spannableString
            }
        }
        return null
    }

    /**
     * Serializes the cached CompositionContext and saves it under resultBean's path. On success it
     * calls updateResource with the screenshot path from saveScreenshot, then updateDataPath with the path
     * returned by this save, then opens the share flow. On failure it shows a toast and does not
     * share.
     */
    private fun shareResult(path: String) {
        val text: String = JsonConverter.convert2Json(getResultCache2())

        ScanStorage.saveEnZuowenResult(
            this,
            text,
            this.resultBean?.path,
            "",
            object : ScanStorage.IStorageCallback<String> {
                override fun onSuccess(sharePath: String) {
                    ScanDataManager.updateResource(this@HomeworkEnResultActivity.resultBean, path)
                    ScanDataManager.updateDataPath(this@HomeworkEnResultActivity.resultBean, sharePath)
                    ShareHelper.shareScanResult(
                        this@HomeworkEnResultActivity,
                        this@HomeworkEnResultActivity.resultBean
                    )
                }

                override fun onFailed() {
                    ToastHelper.show("保存失败")
                }
            })
    }

    private fun initViews() {
        tvTotalScore = findViewById<TextView?>(R.id.tv_total_score)
        tvContentScore = findViewById<TextView?>(R.id.tv_content_score)
        tvJzScore = findViewById<TextView?>(R.id.tv_jz_score)
        tvWordScore = findViewById<TextView?>(R.id.tv_word_score)
        tvJgScore = findViewById<TextView?>(R.id.tv_jg_score)
        tvText = findViewById<TextView?>(R.id.tv_text)
        tvComment = findViewById<TextView?>(R.id.tv_comment)
        tvRecommend = findViewById<TextView?>(R.id.tv_recommend)
        tvSave = findViewById<TextView?>(R.id.tv_save)
        resultContainer = findViewById<LinearLayout>(R.id.ll_result_container)

        val titleBar: TitleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle("批改结果")
    }

    /**
     * Saves the captured bitmap; the returned path is passed on to shareResult, so the screenshot
     * always exists before the result JSON is saved.
     */
    private fun saveScreenshot() {
        ScanStorage.saveViewAsBitmap(
            this,
            captureResult(),
            resultBean?.path,
            object : ScanStorage.IStorageCallback<String> {
                override fun onSuccess(path: String) {
                    val finalPath = path
                    shareResult(finalPath)
                }

                override fun onFailed() {
                    ToastHelper.show("保存失败")
                }
            })
    }

    /**
     * Returns without touching any view when there is no cached result. The scores are
     * concatenated to "", so a null score shows as the text "null".
     */
    private fun showResult() {
        val pair= getResultCache2() ?: return
        val correctData = pair.correctData
        tvText?.text=pair.content
        tvComment?.text = correctData?.comment
        tvTotalScore?.text = "" + correctData?.score
        tvContentScore?.text = "" + correctData?.scoreCat?.content?.score
        tvWordScore?.text = "" + correctData?.scoreCat?.words?.score
        tvJgScore?.text = "" + correctData?.scoreCat?.structure?.score
        tvJzScore?.text = "" + correctData?.scoreCat?.sentences?.score

        tvRecommend?.text = this.buildCommentText(true, correctData?.sentenceComments)
    }

    /**
     * An empty or null remark leads to the screenshot-and-save path. Otherwise the bean is shared
     * directly with no new files.
     */
    override fun doShare() {
        if (TextUtils.isEmpty(resultBean?.remark)) {
            saveScreenshot()
        } else {
            ShareHelper.shareScanResult(this, resultBean)
        }
    }

    override fun getStatisticsType(): String? {
        return resultBean?.ocrResult
    }

    override fun getTabType(): String? {
        return tabType
    }

    companion object {

        const val EXTRA_KEY_RESULT_BEAN = "key_result_bean"

        /**
         * A null bean removes the key, so getResultCache2 returns null and showResult shows
         * nothing.
         */
        fun saveResultCache(bean: CompositionContext?) {
            if (bean != null) {
                KeyValueStore.putString("key_homework_en_result_cache", JsonConverter.convert2Json(bean))
            } else {
                KeyValueStore.remove("key_homework_en_result_cache")
            }
        }

        /**
         * The stored value defaults to an empty string, which is treated as "no cache" rather than
         * parsed.
         */
        fun getResultCache2(): CompositionContext?{
            val content = KeyValueStore.getString("key_homework_en_result_cache","")
            return if (TextUtils.isEmpty(content)
            ) null else JsonConverter.fromJson<CompositionContext?>(
                content,
                CompositionContext::class.java
            )
        }

        /**
         * Writes the cache before starting the activity, so onCreate finds it.
         * FLAG_ACTIVITY_NEW_TASK is needed because the launch uses the application context, not an
         * Activity. Every extras entry becomes a string extra, including "tabType".
         */
        @JvmStatic
        fun start(
            bean: ScanResultBean,
            context: CompositionContext?,
            extras: Map<String, String>?
        ) {
            saveResultCache(context)
            val intent = Intent(AppContextHolder.getContext(), HomeworkEnResultActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_KEY_RESULT_BEAN, bean)
            if (extras != null) {
                for (entry in extras.entries) {
                    intent.putExtra(entry.key, entry.value)
                }
            }
            AppContextHolder.getContext().startActivity(intent)
        }
    }
}
