/*
 * Shows the outcome of an invoice verification: a preview of the checked file, a pass or fail
 * header and a list of verified fields. onCreate inflates the layout, injects the routed resultId
 * and tab type, and wires the list. It then observes the view model and only after that asks it to
 * load the result. The loading, file path and verify data streams each drive one part of the
 * screen. Sharing is handed to the view model with the content group.
 */
package com.smart.scan.ui.activity

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.github.barteksc.pdfviewer.PDFView
import com.github.chrisbanes.photoview.PhotoView
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.bindViewModel
import com.smart.scan.R
import com.smart.scan.lib.data.InvoiceVerifyData
import com.smart.scan.share.SharablePage
import com.smart.scan.ui.adapter.InvoiceVerifyInfoAdapter
import com.smart.scan.ui.viewmodel.InvoiceVerifyResultViewModel
import appcontext.AppContextHolder
import toast.ToastHelper
import imageloader.ImageLoader
import util.StatusBarHelper
import filetype.FileTypeUtils
import kotlin.jvm.JvmField

/**
 * 发票验真结果页
 */
class InvoiceVerifyResultActivity : ImmersiveActivity(), SharablePage {
    companion object {
        private const val TAG = "InvoiceVerifyResultActivity"
    }

    private val vTitleBar by bindView<TitleBar>(R.id.title_bar)
    private val vgContent by bindView<ViewGroup>(R.id.vg_content)
    private val ivImage by bindView<PhotoView>(R.id.iv_image)
    private val pdfView by bindView<PDFView>(R.id.v_pdf)
    private val ivFileIcon by bindView<ImageView>(R.id.iv_file_icon)
    private val rvVerifyInfo by bindView<RecyclerView>(R.id.rv_verify_info)
    private val ivVerifyIcon by bindView<ImageView>(R.id.iv_verify_icon)
    private val tvVerifyTitle by bindView<TextView>(R.id.tv_verify_title)
    private val tvSave by bindView<TextView>(R.id.tv_save)
    /**
     * The adapter lives as long as the activity and is refilled each time verify data arrives.
     */
    private val infoAdapter = InvoiceVerifyInfoAdapter()

    override val tabType: String?
        get() = pageTabType
    /**
     * This stays null until the view model holds a loaded result bean.
     */
    override val statisticsType: String?
        get() = viewModel.resultBean?.ocrResult

    private val viewModel by bindViewModel(InvoiceVerifyResultViewModel::class.java)

    @Autowired(name = "resultId")
    @JvmField
    var resultId: String? = null

    /**
     * Routed under the name tabType and exposed through the tabType property.
     */
    @Autowired(name = "tabType")
    @JvmField
    var pageTabType: String? = null

    private fun setupList() {
        rvVerifyInfo.layoutManager = LinearLayoutManager(AppContextHolder.getAppContext())
        rvVerifyInfo.adapter = infoAdapter
        injectShareButton(tvSave)
    }

    private fun observeViewModel() {
        viewModel.loading.observe(this) { show ->
            showLoading(show)
        }
        viewModel.filePath.observe(this) {
            // PDF and image files are previewed, other files show their type icon
            if (!it.isNullOrEmpty()) {
                when {
                    FileTypeUtils.isPdf(it) -> showPdf(it)
                    FileTypeUtils.isImage(it) -> showImage(it)
                    else -> showFileIcon(it)
                }
            }
        }
        viewModel.verifyData.observe(this) {
            bindVerifyData(it)
        }
        // loadResult comes last, after every observer is attached, and relies on resultId having
        // been filled by the injection in onCreate.
        viewModel.loadResult(resultId)
    }


    private fun showFileIcon(filePath: String?) {
        ivFileIcon.visibility = View.VISIBLE
        // The icon resource is chosen from the file path by FileTypeUtils.
        ivFileIcon.setImageResource(FileTypeUtils.getFileIconRes(filePath))
    }

    private fun bindVerifyData(verifyData: InvoiceVerifyData?) {
        // Missing data or a missing result counts as a failure. For example, a null verifyData
        // gives false, which unselects the icon and title and shows the false title text.
        val result = verifyData?.result ?: false
        ivVerifyIcon.isSelected = result
        tvVerifyTitle.isSelected = result
        tvVerifyTitle.setText(if (result) R.string.invoice_verify_title_true else R.string.invoice_verify_title_false)
        // The list comes from the view model's verifyInfoList, not from the verifyData argument,
        // so it shows whatever the view model holds at this moment.
        infoAdapter.setNewData(viewModel.verifyInfoList)
    }

    private fun showImage(imagePath: String?) {
        ivImage.visibility = View.VISIBLE
        ImageLoader.loadImage(
            AppContextHolder.getAppContext(), ivImage, imagePath,
            R.drawable.shape_fdfdfe_bg, false
        )
    }

    private fun showPdf(imagePath: String?) {
        pdfView.visibility = View.VISIBLE
        // The view is made visible either way, but loading only starts for a non-empty path.
        if (!imagePath.isNullOrEmpty()) {
            // The path is parsed as a URI, the completion value is logged and load errors are sent
            // to showPdfLoadError.
            pdfView.fromUri(Uri.parse(imagePath))
                .onLoad { Log.d(TAG, "loadComplete: $it") }
                .onError { showPdfLoadError(it) }
                .enableSwipe(true)
                .enableDoubletap(true)
                .load()
        }
    }

    private fun showPdfLoadError(t: Throwable?) {
        // The throwable is ignored, so the user always sees the same fixed message.
        ToastHelper.show("PDF文件载入失败")
    }

    override fun doShare() {
        // The view model does the sharing, with the content group as its source.
        viewModel.shareContent(this, vgContent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate so the base class sees it during its own creation.
        shouldCheckToken = false
        super.onCreate(savedInstanceState)
        setupImmersive()
        StatusBarHelper.setStatusBarDarkFont(this, false)
        setContentView(R.layout.activity_invoice_verify_result)
        StatusBarHelper.addStatusBarPadding(vTitleBar)
        // Injection runs after setContentView and before observeViewModel, so resultId and
        // pageTabType are set by the time loadResult is called.
        ARouter.getInstance().inject(this)
        setupList()
        observeViewModel()
    }
}
