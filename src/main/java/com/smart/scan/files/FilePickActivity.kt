/*
 * Lets the user choose a document to convert and then starts the conversion. initFromIntent seeds
 * the feature fields and the current pick either from a passed ScanResultBean or from
 * fileUriString, then derives fileFormat from featurePath. setupViews shows either the picked file
 * or a pick prompt. FileListActivity returns new picks through onActivityResult, where they are
 * checked against fileFormat. The convert button goes through Router.route into
 * handleResult, which records the pick in a ScanResultBean and hands it to ScanProcessor, closing
 * the page on success.
 */
package com.smart.scan.files

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import androidx.databinding.DataBindingUtil
import appcontext.AppContextHolder
import util.ClickGuard
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.base.util.FileUtils
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.bizcommon.ui.activity.FeatureEntryActivity
import com.lib.filepicker.data.FilePickData
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.databinding.ActivityFilePickBinding
import com.smart.scan.processor.IProcessorCallback
import com.smart.scan.processor.ScanProcessor
import com.smart.scan.route.Router
import ui.loading.LoadingDialog
import fileformat.FileFormatUtils
import filetype.FileTypeUtils
import java.net.URLDecoder
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.scan.result.ScanDataManager
import toast.ToastHelper

/**
 * The same path string is used by navigate in the companion object.
 */
@Route(path = "/ar/activity/filepick", name = "文件选择页面")
class FilePickActivity : FeatureEntryActivity(), View.OnClickListener {

    private lateinit var binding: ActivityFilePickBinding
    /**
     * Assigned at the end of initFromIntent, so initFromIntent must run before setupViews or any
     * click reads it.
     */
    private lateinit var fileFormat: FileFormatData
    private var filePickData: FilePickData? = null
    private var scanResultBean: ScanResultBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_file_pick)
        initFromIntent()
        setupViews()
    }

    private fun initFromIntent() {
        // A passed bean overrides the inherited feature fields, and its source becomes the current
        // pick.
        scanResultBean = intent.getParcelableExtra(EXTRA_RESULT_BEAN)
        if (scanResultBean != null) {
            scanResultBean?.let { bean ->
                featureCategory = bean.category
                featureAnswer = bean.answer
                featureName = bean.name
                featurePath = bean.path
                featureOcrResult = bean.ocrResult

                val pickData = FilePickData().apply {
                    filePath = bean.source
                    // Only a valid URL source also gets a uri, so a plain path keeps uri null and
                    // is later read from filePath.
                    uri = if (URLUtil.isValidUrl(bean.source)) Uri.parse(bean.source) else null
                }
                filePickData = pickData
            }
        } else {
            fileUriString?.let { uriString ->
                filePickData = FilePickData().apply {
                    uri = Uri.parse(uriString)
                }
            }
        }
        // This runs after featurePath may have been replaced by bean.path, so the bean's path
        // decides the accepted formats.
        fileFormat = FileFormatUtils.getFormatData(featurePath)
    }

    private fun setupViews() {
        binding.titleBar.setTitle(
            scanResultBean?.name ?: featureName ?: "选择文件"
        )
        // Beans of type 2 show their source with an icon looked up from the bean.
        // processPickedFile also writes type 2 when it records a pick.
        if (scanResultBean?.type == 2) {
            showFormatInfo()
        } else {
            filePickData?.let {
                showPickedFile(it.fileName)
            } ?: showPickPrompt(fileFormat.srcFormatName)
        }
        binding.llFileShow.setOnClickListener(this)
        binding.tvPickFile.setOnClickListener(this)
        binding.fileShowLayout.btnRepick.setOnClickListener(this)
        binding.fileShowLayout.btnConvert.setOnClickListener(this)
    }

    private fun showPickedFile(fileName: String?) {
        showResult(fileName, fileFormat.srcIconResId, fileFormat.tarFormatName)
    }

    private fun showResult(fileName: String?, iconResId: Int, targetFormatName: String?) {
        // Percent escapes and '+' become readable characters, e.g. "my%20doc+1.pdf" shows as "my
        // doc 1.pdf".
        val decodedName = fileName?.let {
            try {
                URLDecoder.decode(it, "UTF-8")
            } catch (e: IllegalArgumentException) {
                it
            }
        }
        binding.tvFileName.text = decodedName ?: ""
        // The name view is marked selected only when a real name exists; showPickPrompt clears
        // this.
        binding.tvFileName.isSelected = !fileName.isNullOrEmpty()
        binding.ivFileIcon.setImageResource(iconResId)
        binding.tvPickFile.visibility = View.GONE
        binding.fileShowLayout.root.visibility = View.VISIBLE
        // The convert label names the target format, falling back to an empty name when
        // tarFormatName is null.
        binding.fileShowLayout.btnConvert.text = String.format(
            "转换至%s文件",
            targetFormatName ?: ""
        )
    }

    private fun showFormatInfo() {
        if (scanResultBean?.source.isNullOrEmpty()) {
            showPickPrompt(fileFormat.srcFormatName)
        } else {
            val fileName = FileUtils.getFileName(scanResultBean?.source)
            val srcIconResId = FileTypeUtils.getIconResId(scanResultBean)
            showResult(fileName, srcIconResId, fileFormat.tarFormatName)
        }
    }

    private fun showPickPrompt(formatName: String?) {
        binding.tvFileName.text = "选择需要转换的文档"
        binding.tvFileName.isSelected = false
        binding.tvPickFile.visibility = View.VISIBLE
        binding.tvPickFile.text = String.format(
            "选择%s文件",
            formatName ?: ""
        )
        binding.fileShowLayout.root.visibility = View.GONE
    }

    private fun showInvalidFormat() {
        ToastHelper.show("请选择正确的文件格式")
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any view is handled.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            // The prompt, the file row and the repick button all reopen the same file list.
            R.id.tv_pick_file, R.id.ll_file_show, R.id.btn_repick -> {
                openFileList()
            }
            R.id.btn_convert -> {
                // handleResult runs only through the callback that Router.route receives.
                Router.route(featurePath, featureOcrResult, featureOcrResult, featureTabType) { handleResult() }
            }
        }
    }

    private fun openFileList() {
        FileListActivity.startForResult(this, fileFormat, REQUEST_PICK_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK) {
            // Any OK result replaces the current pick, even one that then fails the format check.
            // A missing extra leaves null, which shows the invalid-format toast.
            filePickData = data?.getParcelableExtra("key_file_info")
            onFilePicked()
        }
    }

    private fun onFilePicked() {
        Log.d("FilePickActivity", "onFilePicked: " + filePickData + ", " + fileFormat)
        filePickData?.let {
            if (FileFormatUtils.isMatch(it, fileFormat)) {
                showPickedFile(it.fileName)
            } else {
                showInvalidFormat()
            }
        } ?: showInvalidFormat()
    }

    private fun handleResult() {
        // The check is repeated here because a pick that came from the intent never went through
        // onFilePicked.
        if (!FileFormatUtils.isMatch(filePickData, fileFormat)) {
            showInvalidFormat()
            return
        }
        filePickData?.let { pickData ->
            val loadingDialog = LoadingDialog.show(this)
            // Everything, including processPickedFile, runs on the main dispatcher before the
            // processor is called.
            CoroutineScope(Dispatchers.Main).launch {
                processPickedFile(pickData)
                Log.d("FilePickActivity", "handleResult: " + pickData.uri)
                val processor = ScanProcessor()
                processor.dispatch(
                    this@FilePickActivity,
                    featurePath,
                    scanResultBean,
                    HashMap<String, String>().apply {
                        // A missing uri is sent as an empty string, not omitted.
                        put("srcUri", pickData.uri?.toString() ?: "")
                        val srcExts = fileFormat.srcExts
                        if (!srcExts.isNullOrEmpty()) {
                            // Only the first accepted source extension is sent, and only when the
                            // list is non-empty.
                            put("srcExt", srcExts[0])
                        }
                        put("tarExt", fileFormat.tarExt ?: "")
                        put("tabType", featureTabType ?: "")
                    },
                    object : IProcessorCallback {
                        // Success dismisses the loading dialog and closes the page.
                        override fun onSuccess() {
                            loadingDialog?.dismiss()
                            finish()
                        }

                        // Failure only dismisses the dialog, so the user can retry. An error toast
                        // appears only for a non-empty message.
                        override fun onFail(error: String?) {
                            error?.let { if (it.isNotEmpty()) ToastHelper.show(it) }
                            loadingDialog?.dismiss()
                        }
                    })
            }
        }
    }

    private fun processPickedFile(pickData: FilePickData) {
        // A uri takes precedence over filePath. For example, a bean source that is a valid URL is
        // passed as its uri string.
        val path = if (pickData.uri == null) pickData.filePath else pickData.uri.toString()
        val bean = scanResultBean
        // The first conversion creates a bean and keeps it. Later conversions on this page
        // therefore update that same bean rather than creating another.
        if (bean == null) {
            scanResultBean = ScanDataManager.createBean(
                path,
                FeatureEntryData(
                    featureCategory,
                    featureAnswer,
                    featureName,
                    featurePath,
                    ocrResult = featureOcrResult,
                    tabType = featureTabType
                ),
                2
            )
        } else {
            // An existing bean is updated in place with the new path and state 2.
            ScanDataManager.updateStateFlagged(bean, path, 2, false)
        }
    }

    companion object {

        const val EXTRA_RESULT_BEAN = "key_result_bean"
        /**
         * Matched in onActivityResult to recognise results from FileListActivity.
         */
        const val REQUEST_PICK_FILE = 2

        @JvmStatic
        fun navigate() {
            // No extras are passed, so the page falls back to the fileUriString branch of
            // initFromIntent.
            Router.navigate("/ar/activity/filepick", null)
        }

        @JvmStatic
        fun start(bean: ScanResultBean?) {
            // The application context is used, which is why FLAG_ACTIVITY_NEW_TASK is added below.
            // Starting an activity from a non-activity context requires that flag.
            val context = AppContextHolder.getContext()
            val intent = Intent(AppContextHolder.getContext(), FilePickActivity::class.java)
            // A null bean leaves the extra unset, giving the same startup as navigate.
            bean?.let { intent.putExtra(EXTRA_RESULT_BEAN, it) }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
