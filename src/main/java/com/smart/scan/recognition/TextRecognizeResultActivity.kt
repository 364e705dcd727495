/*
 * Shows the text recognized from a scanned image next to that image, lets the user edit it, and
 * then copy it, save it as a .txt file or search for it. The launch helpers store either the
 * recognized lines or an already edited text in KeyValueStore before starting the activity.
 * onCreate reads both back and prefers the edited text, and onDestroy clears both keys. A global
 * layout listener infers from changes in the visible height whether the soft keyboard is open, and
 * that state decides what tapping a line on the image does. Whether GroupNameResolver.isCategory
 * accepts the scan's path picks the bottom buttons and the back behavior.
 */
package com.smart.scan.recognition

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import appcontext.AppContextHolder
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.bizcommon.storage.ScanStorage
import com.lib.bizcommon.ui.dialog.TwoButtonDialog
import com.lib.service.data.WebConfig
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.lib.data.Line
import com.smart.scan.widget.LineDividerEditText
import app.scan.constant.GroupNameResolver
import app.home.HomeDataCache
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.NavigationHelper
import app.navigation.openArMain
import app.navigation.openH5
import app.scan.result.ScanDataManager
import toast.ToastHelper
import util.BitmapUtils
import util.ClickGuard
import util.DisplayUtils
import utils.KeyValueStore
import jsonutil.JsonConverter
import util.ToolInfoCache

class TextRecognizeResultActivity : ImmersiveActivity() {

    companion object {
        /**
         * Intent extra key under which the ScanResultBean travels to onCreate.
         */
        const val resultBeanKey = "key_result_bean"

        /**
         * A null or empty list removes the key instead of storing an empty JSON array, so
         * getCachedLines falls back to its empty-string default.
         */
        fun saveLines(lines: List<Line>?) {
            if (!lines.isNullOrEmpty()) {
                KeyValueStore.put("key_text_result_cache", JsonConverter.toJson(lines))
            } else {
                KeyValueStore.remove("key_text_result_cache")
            }
        }

        fun saveEditedText(text: String?) {
            if (!text.isNullOrEmpty()) {
                KeyValueStore.put("key_edited_text", text)
            } else {
                KeyValueStore.remove("key_edited_text")
            }
        }

        /**
         * Reads back the JSON written by saveLines, passing an empty string as the default when
         * the key is absent.
         */
        fun getCachedLines(): List<Line>? {
            return JsonConverter.json2List(KeyValueStore.get("key_text_result_cache", ""), Line::class.java)
        }

        /**
         * Returns "" when nothing is stored, which onCreate treats as no edited text and falls
         * back to the lines.
         */
        fun getEditedText(): String {
            return KeyValueStore.get("key_edited_text", "")
        }

        @JvmStatic
        fun launch(bean: ScanResultBean?, list: List<Line>?) {
            saveEditedText(null)
            saveLines(list)
            val intent = Intent(AppContextHolder.get(), TextRecognizeResultActivity::class.java)
            intent.putExtra(resultBeanKey, bean)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextHolder.get().startActivity(intent)
        }

        @JvmStatic
        fun launchWithText(bean: ScanResultBean?, editedText: String) {
            saveLines(null)
            saveEditedText(editedText)
            val intent = Intent(AppContextHolder.get(), TextRecognizeResultActivity::class.java)
            intent.putExtra(resultBeanKey, bean)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextHolder.get().startActivity(intent)
        }
    }

    private val titleBar by lazy { findViewById<TitleBar>(R.id.title_bar) }
    private val ivResult by lazy { findViewById<ExtractTextImageView>(R.id.iv_result) }
    private val etResult by lazy { findViewById<LineDividerEditText>(R.id.et_result) }
    private val tvImageToggle by lazy { findViewById<TextView>(R.id.tv_image_toggle) }
    private val ivImageToggle by lazy { findViewById<ImageView>(R.id.iv_image_toggle) }
    private val clContent by lazy { findViewById<ViewGroup>(R.id.cl_content) }
    private val svImage by lazy { findViewById<ScrollView>(R.id.sv_image) }
    private val svText by lazy { findViewById<ScrollView>(R.id.sc_text) }
    private val rlContainer by lazy { findViewById<RelativeLayout>(R.id.rl_container) }
    private val flBottomOperator by lazy { findViewById<FrameLayout>(R.id.fl_bottom_operator) }

    private var scanResult: ScanResultBean? = null
    private var lines: List<Line>? = null
    private var bitmap: Bitmap? = null
    private var cachedText: String = ""
    private var cursorPos = 0
    /**
     * Set only by the global layout listener in onCreate, and read by the line click handler.
     */
    private var keyboardShown = false
    private var textChanged = false
    /**
     * Zero means no baseline height has been recorded yet.
     */
    private var lastWindowHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_recognize_result)

        setupTitleBar()

        scanResult = intent.getParcelableExtra(resultBeanKey)
        // Decodes the image off the main thread, then switches to Main to touch the view.
        CoroutineScope(Dispatchers.IO).launch {
            val decoded = BitmapUtils.decodeBitmap(scanResult?.source)
            CoroutineScope(Dispatchers.Main).launch {
                // If the activity was destroyed while decoding, onDestroy has already run and
                // cannot recycle this bitmap, so it is recycled here.
                if (isDestroyed) {
                    decoded?.recycle()
                } else {
                    // Kept so that onDestroy can recycle it.
                    bitmap = decoded
                    ivResult.setImageBitmap(decoded)
                }
            }
        }

        lines = getCachedLines()
        cachedText = getEditedText()

        ivResult.setLines(lines)
        ivResult.setOnLineClickListener(object : ExtractTextImageView.OnLineClickListener {
            override fun onClick(position: Int, text: String?) {
                // With the keyboard hidden, a tap resets the editor to the original lines' text
                // and drops any edits.
                if (!keyboardShown) {
                    NavigationHelper.delay(applicationContext, 50)
                    restoreText()
                } else {
                    // Looks up the line at the image view's selected position.
                    val selectedLine = lines?.get(ivResult.getSelectPos())
                    if (selectedLine != null) {
                        val textLines = splitLines()
                        var position = 0
                        // Sums the lengths of the text lines before the selected one, plus 2 for
                        // each separator, to find where the selected line starts. For
                        // "ab\r\nc\r\n" with position 1: i=0 adds 2+2=4, then i=1 puts the cursor
                        // at 4, the start of "c". Position 0 adds nothing and selects 0. If the
                        // position is past the last text line, the selection never moves.
                        for (i in textLines.indices) {
                            if (i == ivResult.getSelectPos()) {
                                NavigationHelper.delay(applicationContext, 50)
                                textChanged = true
                                etResult.setSelection(position)
                            } else if (ivResult.getSelectPos() != 0) {
                                // each line is followed by a two-character "\r\n" separator
                                position += textLines[i].length + 2
                            }
                        }
                    }
                }
            }
        })

        // Edited text saved by launchWithText wins over text rebuilt from the lines.
        val initialText = if (cachedText.isEmpty()) linesToText(lines) else cachedText
        etResult.setText(initialText)

        // Focuses the editor with the cursor at the start so it is ready to type.
        etResult.isLongClickable = true
        etResult.isFocusableInTouchMode = true
        etResult.requestFocus()
        etResult.requestFocusFromTouch()
        etResult.setSelection(0)

        // Each tap flips the selected state. When selected, the content fills the area below the
        // title bar and the image is hidden. When not, the content is fixed at 323dp and the image
        // is shown again. The label text changes with it.
        tvImageToggle.setOnClickListener {
            ivImageToggle.isSelected = !ivImageToggle.isSelected
            val layoutParams = clContent.layoutParams as RelativeLayout.LayoutParams
            val visibility = if (ivImageToggle.isSelected) {
                layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                layoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar)
                layoutParams.topMargin = DisplayUtils.dpToPx(10.0f)
                tvImageToggle.text = "原图校对"
                View.GONE
            } else {
                layoutParams.height = DisplayUtils.dpToPx(323.0f)
                layoutParams.removeRule(RelativeLayout.BELOW)
                layoutParams.topMargin = DisplayUtils.dpToPx(0.0f)
                tvImageToggle.text = "关闭原图"
                View.VISIBLE
            }
            svImage.visibility = visibility
        }

        setupBottomOperator()

        // Runs on every layout pass, but only when there are lines to select on the image.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            if (!lines.isNullOrEmpty()) {
                val rect = Rect()
                rlContainer.getWindowVisibleDisplayFrame(rect)
                val currentWindowHeight = rect.height()
                // The first pass only records the baseline height.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = currentWindowHeight
                } else if (lastWindowHeight != currentWindowHeight) {
                    // a large change of the visible height means the soft keyboard opened or closed
                    val params = svText.layoutParams as ConstraintLayout.LayoutParams
                    val heightDiff = lastWindowHeight - currentWindowHeight
                    // Example: going from 2000 to 1200 px gives a diff of 800, a bottom margin of
                    // 610 and keyboardShown = true. A rise of more than 200 px resets the margin
                    // to 0. Changes of 200 px or less update the baseline but keep the keyboard
                    // state.
                    if (heightDiff > 200) {
                        params.bottomMargin = (lastWindowHeight - currentWindowHeight) - 190
                        keyboardShown = true
                    } else if (currentWindowHeight - lastWindowHeight > 200) {
                        params.bottomMargin = 0
                        keyboardShown = false
                    }
                    // Lets the image view know whether taps should select lines for the cursor.
                    ivResult.setSelectMode(keyboardShown)
                    lastWindowHeight = currentWindowHeight
                    svText.layoutParams = params
                }
            }
        }
    }

    private fun setupTitleBar() {
        titleBar.setTitle("识别结果")
        // Category scans close at once. Other scans ask whether to save: cancel only dismisses the
        // dialog, and confirm closes the screen only when saveAsTxt succeeds.
        titleBar.setOnBackClickListener {
            if (GroupNameResolver.isCategory(scanResult?.path)) {
                finish()
            } else {
                TwoButtonDialog.create(this)
                    .setTitle("温馨提示")
                    .setMessage("是否要保存你的修改")
                    .setCancelable(true)
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setOnCancelListener { dialog -> dialog.dismiss() }
                    .setOnConfirmListener { saveAsTxt() }
                    .show()
            }
        }
    }

    /**
     * Category scans get a single search button; other scans get copy and save.
     */
    private fun setupBottomOperator() {
        if (GroupNameResolver.isCategory(scanResult?.path)) {
            showSearchButton()
        } else {
            showCopySaveButtons()
        }
    }

    private fun showSearchButton() {
        flBottomOperator.removeAllViews()
        val view = LayoutInflater.from(this).inflate(R.layout.layout_save_btn, null, false)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        flBottomOperator.addView(view, params)
        val tvSave = view.findViewById<TextView>(R.id.tv_save)
        tvSave.text = "立即搜索"
        tvSave.setOnClickListener {
            // ClickGuard drops rapid repeat taps.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // The edited text is URL-encoded as UTF-8 and put into the search link format via
            // String.format, so that format is expected to take one string argument.
            val encodedText = URLEncoder.encode(etResult.text.toString(), "UTF-8")
            val urlFormat = HomeDataCache.getSearchLink()
            val url = String.format(urlFormat, encodedText)
            val webConfig = WebConfig()
                .immersiveStatusBar(false)
                .showTitleBar(true)
                .title(scanResult?.question)
                .appendCommonParams(false)
                .forbidSysLongClick(false)
                .statusBarFontDark(true)
                .bgTransparent(false)
            openH5(url, webConfig)
        }
    }

    private fun showCopySaveButtons() {
        flBottomOperator.removeAllViews()
        val view = LayoutInflater.from(this).inflate(R.layout.layout_copy_and_save, null, false)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        flBottomOperator.addView(view, params)
        val tvCopy = view.findViewById<Button>(R.id.btn_copy)
        val tvSave = view.findViewById<Button>(R.id.btn_save)
        tvCopy.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // Copies the trimmed text, so leading and trailing blank lines are not included.
            ToolInfoCache.copyToClipboard(applicationContext, etResult.text.toString().trim())
            ToastHelper.show("已复制完成")
        }
        tvSave.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            saveAsTxt()
        }
    }

    private fun saveAsTxt() {
        // Saves the trimmed text as a .txt file for the scan's path. Only onSuccess is overridden,
        // so the activity stays open unless saving succeeds. On success, the scan record is
        // updated and the document screen opens.
        val text = etResult.text.toString().trim()
        ScanStorage.saveFile(this, text, scanResult?.path, ".txt", object : ScanStorage.IStorageCallback<String> {
            override fun onSuccess(path: String) {
                ScanDataManager.updateResource(scanResult, path)
                openArMain("document")
                finish()
            }
        })
    }

    private fun splitLines(): List<String> {
        // Because linesToText ends every line with "\r\n", the result has a trailing empty
        // element: "ab\r\nc\r\n" gives ["ab", "c", ""].
        return etResult.text.toString().split("\r\n").toList()
    }

    private fun restoreText() {
        // Rebuilds the text from the image view's original lines, not the cached ones. The cursor
        // is restored only when cursorPos falls inside the new text.
        val text = linesToText(ivResult.getOriginLines())
        setEditText(text)
        if (cursorPos in 0..<text.length) {
            etResult.setSelection(cursorPos)
        }
    }

    /**
     * Every line ends with "\r\n", and a line with an empty name is left empty. So ["ab", "", "c"]
     * gives "ab\r\n\r\nc\r\n".
     */
    private fun linesToText(strings: List<Line>?): String {
        if (strings.isNullOrEmpty()) return ""
        val builder = StringBuilder()
        for (line in strings) {
            val text = line.optName()
            if (!text.isNullOrEmpty()) {
                builder.append(text)
            }
            builder.append("\r\n")
        }
        return builder.toString()
    }

    private fun setEditText(text: String) {
        textChanged = true
        etResult.setText(text)
    }

    /**
     * Recycles the decoded image and clears both cache keys, so a later screen never picks up
     * stale lines or text.
     */
    override fun onDestroy() {
        super.onDestroy()
        bitmap?.recycle()
        saveLines(null)
        saveEditedText(null)
        NavigationHelper.clear()
    }
}
