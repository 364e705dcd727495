/*
 * Shows a picked file before it is processed. It reads the picked file and its feature entry from
 * the launching intent. A PDF is rendered inline in the PDF view, and any other type is shown as
 * an icon with its decoded name. Pressing the confirm button hands the file's URI to the view
 * model, and the view model's loading flag is passed to dispatchShow. onCreate must call
 * loadIntentData before setupContent, because the layout choice and the click handler read those
 * fields.
 */
package com.smart.scan.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.FileUtils
import com.lib.base.util.ktx.lazyViewModel
import com.lib.base.util.ktx.withId
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.filepicker.data.FilePickData
import com.smart.scan.R
import com.smart.scan.ui.viewmodel.FilePreviewViewModel
import java.net.URLDecoder
import toast.ToastHelper
import util.ClickGuard
import util.StatusBarUtils
import filetype.FileTypeUtils

class FilePreviewActivity : ImmersiveActivity() {
    private val pdfView by withId<PDFView>(R.id.v_pdf)
    private val vgFileShow by withId<ViewGroup>(R.id.vg_file_show)
    private val ivFileIcon by withId<ImageView>(R.id.iv_file_icon)
    private val tvFileName by withId<TextView>(R.id.tv_file_name)
    private val tvSure by withId<TextView>(R.id.tv_sure)
    private val viewModel by lazyViewModel(FilePreviewViewModel::class.java)

    private var fileData: FilePickData? = null
    private var featureData: FeatureEntryData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        isOpenTransition = false
        super.onCreate(savedInstanceState)
        setResultForCancelled()
        StatusBarUtils.topMargin(this, false)
        setContentView(R.layout.activity_file_preview)
        // The title bar is looked up only after setContentView, because the view does not exist
        // until the layout is inflated.
        StatusBarUtils.applyTopMargin(findView(R.id.title_bar))
        loadIntentData()
        setupContent()
        observeViewModel()
    }

    private fun loadIntentData() {
        intent?.let {
            // Both fields stay null when the intent lacks these extras, and later reads reach them
            // only through safe calls.
            fileData = it.getParcelableExtra("fileData")
            featureData = it.getParcelableExtra("featureData")
        }
    }

    private fun setupContent() {
        if (FileTypeUtils.isPdfFile(fileData)) showPdfFile() else showGenericFile()
        tvSure.setOnClickListener {
            // Rapid repeat taps are filtered out, so one confirmation starts processing once.
            if (!ClickGuard.isFastClick()) {
                viewModel.startFileProcessing(this, featureData, fileData?.uri?.toString())
            }
        }
    }

    private fun observeViewModel() {
        viewModel.loadingLiveData().observe(this) {
            dispatchShow(it)
        }
    }

    private fun showGenericFile() {
        vgFileShow.visibility=View.VISIBLE
        // The icon and name come from pathOrUri, while the PDF view and processing use uri.
        val path = fileData?.pathOrUri
        val iconRes = FileTypeUtils.getFileIconRes(path)
        ivFileIcon.setImageResource(iconRes)
        // URL-decoding as UTF-8 turns escapes such as %20 into a space before display.
        val name = FileUtils.getFileName(path)
        tvFileName.text = try {
            URLDecoder.decode(name, "UTF-8")
        } catch (e: IllegalArgumentException) {
            name
        } ?: ""
    }

    private fun showPdfFile() {
        pdfView.visibility = View.VISIBLE

        // When fileData or its uri is null, nothing is loaded, although the view has already been
        // made visible.
        fileData?.uri?.run {
            // The chain logs the loaded page count, shows a toast if loading throws, and ends with
            // load.
            pdfView.fromUri(this)
                .onLoad { pageCount -> Log.d("FilePreviewActivity", "loadComplete: $pageCount") }
                .onError { throwable -> ToastHelper.show("PDF文件载入失败") }
                .enableSwipe(true)
                .load()
        }
    }
}
