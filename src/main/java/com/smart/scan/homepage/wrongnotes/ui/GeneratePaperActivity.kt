/*
 * Lists a set of image paths and exports them as one long image that is then shared. start() puts
 * the paths in an intent extra, and onCreate reads them into both the RecyclerView adapter and a
 * LongImageDrawer. doShare either shares the existing scanResult directly or calls Router.route,
 * whose callback shows a loading dialog and runs the drawer's export on an IO coroutine. The
 * drawer's listener then creates or updates scanResult, tags it, dismisses the dialog and shares
 * on the main thread. scanResult and loadingDialog are the state shared between doShare and these
 * callbacks.
 */
package com.smart.scan.homepage.wrongnotes.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import app.scan.result.ScanDataManager
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.bindView
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.service.data.WlbEvent
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.processor.IProcessorCallback
import com.smart.scan.processor.ScanProcessor
import com.smart.scan.route.Router
import com.smart.scan.share.SharablePage
import com.smart.scan.share.ui.ShareHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import service.ServiceLocator
import toast.ToastHelper
import ui.loading.LoadingDialog

class GeneratePaperActivity : ImmersiveActivity(), SharablePage {

    private val mRvImages: RecyclerView by bindView(R.id.rv_images)
    private val mTvSave: TextView by bindView(R.id.tv_save)
    /**
     * Comes from the intent in initData, or is an empty list when the extra is missing, so the
     * adapter and drawer always get a non-null list.
     */
    private lateinit var mImagePaths: List<String>
    private lateinit var mLongImageDrawer: LongImageDrawer
    /**
     * Set only inside the Router.route callback, so any dismiss call made before that does nothing
     * because of the safe call.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_paper)

        // initData must run first, because initViews reads the lateinit mImagePaths, which would
        // throw if it were still unset.
        initData()
        initViews()
    }

    private fun initData() {
        mImagePaths = intent?.getStringArrayListExtra(KEY_IMAGE_PATHS) ?: arrayListOf()
        mLongImageDrawer = LongImageDrawer(this).apply {
            setData(mImagePaths)
            setListener(object : LongImageDrawer.Listener {
                override fun onSuccess(url: String?) {
                    Log.d("GeneratePaperActivity", "onSuccess: $url")
                    // The first success builds a new bean. Later successes keep the same bean and
                    // only replace its source, with a null url stored as an empty string.
                    if (scanResult == null) {
                        scanResult = ScanDataManager.createBean(url, FeatureEntryData("PAPER", "重组试卷", "重组试卷", "PAPER", statisticsType = "paper".lowercase(), tabType = "wrongnotes"), 1)
                    } else {
                        scanResult?.source = url ?: ""
                    }
                    ScanDataManager.updateResource(scanResult, url)
                    // Export is launched on Dispatchers.IO, so the dialog work and sharing are
                    // moved back to Main here.
                    CoroutineScope(Dispatchers.Main).launch {
                        loadingDialog?.dismiss()
                        ShareHelper.shareScanResult(this@GeneratePaperActivity, scanResult)
                    }
                }

                // scanResult is left unchanged, so the next doShare runs the export again unless
                // an earlier result has type 3.
                override fun onFail() {
                    Log.w("GeneratePaperActivity", "onFail: ")
                    ToastHelper.showToast("导出失败，请稍后重试")
                    loadingDialog?.dismiss()
                }

            })
        }
    }

    private fun initViews() {
        mRvImages.layoutManager = LinearLayoutManager(this)
        mRvImages.adapter = PaperImageAdapter(mImagePaths)

        mTvSave.text = "导出试卷"
        injectShareButton(mTvSave)
    }

    override fun getStatisticsType(): String = "paper"

    override fun getTabType(): String = "wrongnotes"

    override fun doShare() {
        // A result is reused only when its type is 3. Any other type, or no result yet, starts a
        // fresh export.
        if (scanResult != null && scanResult!!.type == 3) {
            // 直接分享
            loadingDialog?.dismiss()
            ShareHelper.shareScanResult(this, scanResult)
        } else {
            Router.route("PDF", "paper".lowercase(), "WRONG_QUESTION_TIDY".lowercase(), "wrongnotes") {
                // The dialog is created before export starts so that either listener callback can
                // dismiss it.
                loadingDialog = LoadingDialog.create(this)
                CoroutineScope(Dispatchers.IO).launch {
                    mLongImageDrawer.export()
                }
            }
        }

        // The click event is sent on every call, whether the share was direct or an export was
        // started.
        ServiceLocator.eventBus().sendEvent(
            WlbEvent.Builder("click")
                .action("export")
                .page("wrongnotes")
                .build()
        )
    }


    /**
     * Written by the drawer listener and read by doShare and by the failure branch of
     * processScanResult.
     */
    private var scanResult: ScanResultBean? = null

    /**
     * Dispatches navArgs by its path with result display turned off. Success shares navArgs, and
     * failure shares scanResult instead.
     */
    private fun processScanResult(navArgs: ScanResultBean?) {
        if (navArgs == null) {
            ToastHelper.showToast("数据异常，请稍后重试")
            return
        }
        val processor = ScanProcessor()
        processor.dispatch(
            this,
            navArgs.path,
            navArgs,
            map = hashMapOf("tabType" to "wrongnotes", "showResult" to "false"),
            callback = object : IProcessorCallback {
                override fun onSuccess() {
                    loadingDialog?.dismiss()
                    ShareHelper.shareScanResult(this@GeneratePaperActivity, navArgs)
                }

                override fun onFail(message: String?) {
                    // A null or empty message shows no toast, but the dialog is still dismissed
                    // and sharing is still attempted.
                    if (!TextUtils.isEmpty(message)){
                        ToastHelper.showToast(message!!)
                    }
                    loadingDialog?.dismiss()
                    // 兜底
                    ShareHelper.shareScanResult(this@GeneratePaperActivity, scanResult)
                }
            })
    }

    companion object {
        private const val KEY_IMAGE_PATHS = "key_image_paths"

        @JvmStatic
        fun start(imagePaths: ArrayList<String>) {
            // This is the application context, not an activity, so FLAG_ACTIVITY_NEW_TASK is
            // needed for startActivity to work.
            val context = AppContextHolder.appContext()
            val intent = Intent(AppContextHolder.appContext(), GeneratePaperActivity::class.java).apply {
                putStringArrayListExtra(KEY_IMAGE_PATHS, imagePaths)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
