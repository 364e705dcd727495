/*
 * Shows one scan result, either as a swipeable image pager or as a file name with a format icon,
 * depending on the mode passed in the launch intent. onCreate reads the result bean, mode and tab
 * type, fills the content area, then builds the bottom bar. Results whose path the group resolver
 * marks as wrong questions get save, text recognition, erase and restore actions; all others get a
 * share button. Erasing runs a handwriting scan and stores its output as a PNG in processedPath,
 * and erase and restore then switch the pager between processedPath and the original imagePath.
 * Saving writes whichever image is currently shown back into the result, then creates or updates a
 * classification record kept in norleMexBean.
 */
package com.smart.scan.recognition

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.FileUtils
import com.lib.base.util.ktx.findViewLazy
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.bizcommon.storage.ScanStorage
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.dao.NorleMexBean
import com.smart.scan.lib.IScanObjectCallback
import com.smart.scan.lib.data.OutputData
import com.smart.scan.lib.data.OutputItemData
import com.smart.scan.processor.IProcessorCallback
import com.smart.scan.processor.ScanProcessor
import com.smart.scan.route.Router
import com.smart.scan.share.SharablePage
import com.smart.scan.share.ui.ShareHelper
import appcontext.AppContextHolder
import app.scan.constant.GroupNameResolver
import app.scan.result.ScanDataManager
import app.norlemex.NorleMexManager
import ui.loading.LoadingDialog
import toast.ToastHelper
import util.ClickGuard
import util.PathCodec
import fileformat.FileFormatResolver

import java.util.HashMap

/**
 * As a SharablePage, the activity supplies the shared data through doShare, getStatisticsType and
 * getTabType.
 */
class FileResultActivity : ImmersiveActivity(), SharablePage {

    companion object {

        /**
         * Intent keys read back in onCreate.
         */
        const val EXTRA_RESULT_BEAN = "key_result_bean"
        const val EXTRA_SHOW_MODE = "key_show_mode"

        /**
         * onCreate fills the content area only for these two values; any other mode leaves both
         * views as the layout defines them, but the bottom bar is still built.
         */
        const val MODE_IMAGE = 1
        const val MODE_FILE = 2

        /**
         * Always opens in image mode.
         */
        @JvmStatic
        fun launch(bean: ScanResultBean, extras : Map<String, String>?) {
            launchWithMode(bean, extras, MODE_IMAGE)
        }

        /**
         * 打开结果页（显示模式：图片/文件）
         *
         * - extras 中的键值会一并放入目标页面 Intent
         */
        @JvmStatic
        fun launchWithMode(bean: ScanResultBean, extras : Map<String, String>?, mode: Int = MODE_IMAGE) {
            // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required
            // for startActivity to succeed.
            val context = AppContextHolder.appContext()
            val intent = Intent(context, FileResultActivity::class.java)
            intent.putExtra(EXTRA_RESULT_BEAN, bean)
            intent.putExtra(EXTRA_SHOW_MODE, mode)
            // The extras are added after the bean and mode, so an extras key equal to either
            // constant replaces that value with a string. A "tabType" entry here is what onCreate
            // reads back.
            extras?.forEach { (key, value) -> intent.putExtra(key, value) }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Each view is looked up on first access, so none may be touched before setContentView in
     * onCreate.
     */
    private val mTitleBar: TitleBar by findViewLazy(R.id.title_bar)
    private val mVpImages: ViewPager by findViewLazy(R.id.vp_images)
    private val mLlFileShow: LinearLayout by findViewLazy(R.id.ll_file_show)
    private val mTvFileName: TextView by findViewLazy(R.id.tv_file_name)
    private val mIvFileIcon: ImageView by findViewLazy(R.id.iv_file_icon)
    private val mLlBottomOperator: LinearLayout by findViewLazy(R.id.ll_bottom_operator)

    /**
     * Holds the original comma-separated image paths, which restore returns to.
     */
    private var imagePath: String? = null
    /**
     * These three are set only when the wrong-question bar is inflated. Otherwise they stay null,
     * and the safe calls in toggleRestored do nothing.
     */
    private var eraseButton: TextView? = null
    private var saveButton: TextView? = null
    private var restoreButton: TextView? = null
    private var resultBean: ScanResultBean? = null
    private var tabType: String? = null
    private var showMode = MODE_IMAGE
    /**
     * Null until the first save. After that, later saves update this record instead of creating a
     * new one.
     */
    private var norleMexBean: NorleMexBean? = null
    private var processedPath: String? = null
    /**
     * Cached, so repeated text-recognition taps reuse one bean instead of building a new one each
     * time.
     */
    private var recogResultBean : ScanResultBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_result)
        //解析传参
        resultBean = intent.getParcelableExtra(EXTRA_RESULT_BEAN)
        showMode = intent.getIntExtra(EXTRA_SHOW_MODE, MODE_IMAGE)
        tabType = intent.getStringExtra("tabType")
        // Falls back to a fixed title when the bean or its name is null.
        mTitleBar.setTitle(resultBean?.name ?: "扫描结果")
        if (showMode == MODE_IMAGE) {
            // In image mode the bean's remark carries the image paths.
            imagePath = resultBean?.remark
            loadImagePages(resultBean?.remark)
        } else {
            if (showMode == MODE_FILE) {
                //展示文件
                showFileView()
            }
        }
        //更新操作栏显示
        updateOperatorBar()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 更新底部操作栏显示
     * 如果当前类型是错题，则显示错题操作栏；否则，绑定分享按钮
     */
    private fun updateOperatorBar() {
        // The bar is chosen from the result's path, not from the display mode.
        if (GroupNameResolver.isWrongQuestion(resultBean?.path)) {
            toggleWrongQuestionResultOperator()
        } else {
            bindSaveView()
        }
    }

    /**
     * The result's ocrResult is reported as the statistics type.
     */
    override fun getStatisticsType(): String? {
        return resultBean?.ocrResult
    }

    override fun getTabType(): String? {
        return tabType
    }

    /**
     * 显示错题操作栏并绑定各按钮点击事件
     */
    private fun toggleWrongQuestionResultOperator() {
        // Clearing first keeps the bar from holding two copies of the operator layout if this runs
        // again.
        mLlBottomOperator.removeAllViews()
        mLlBottomOperator.addView(
            LayoutInflater.from(this).inflate(
                R.layout.layout_wrong_question_result_operator,
                null, false
            ), LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // saveButton now points at the button inside the inflated wrong-question layout.
        saveButton = mLlBottomOperator.findViewById(R.id.tv_save)
        saveButton?.setOnClickListener(::onSaveClick)
        val recogText = mLlBottomOperator.findViewById<TextView>(R.id.tv_recog_text)
        recogText.setOnClickListener(::onRecogTextClick)
        eraseButton = mLlBottomOperator.findViewById(R.id.tv_erasure)
        eraseButton?.setOnClickListener(::onEraseClick)
        restoreButton = mLlBottomOperator.findViewById(R.id.tv_restore)
        restoreButton?.setOnClickListener(::onRestoreClick)
    }

    /**
     * 绑定分享按钮点击事件
     */
    private fun bindSaveView() {
        // The safe cast gives null when no tv_save view is found, and that null is what
        // injectShareButton receives.
        saveButton = findCachedViewById(R.id.tv_save) as TextView?
        //绑定分享按钮
        injectShareButton(saveButton)
    }

    /**
     * 展示文件视图
     * 该方法用于展示文件视图
     */
    private fun showFileView() {
        mVpImages.visibility = View.GONE
        mLlFileShow.visibility = View.VISIBLE
        resultBean?.let {
            // Selecting the TextView lets it marquee-scroll a long name, if its layout enables
            // marquee.
            mTvFileName.isSelected = true
            // The name comes from remark, while the icon is resolved from path.
            mTvFileName.text = FileUtils.getFileName(it.remark)
            val fileFormatData = FileFormatResolver.resolve(it.path)
            mIvFileIcon.setImageResource(fileFormatData.tarIconResId)
        }
    }

    /**
     * 设置已消除或未消除的状态显示操作栏
     * @param isErased 是否已消除
     */
    private fun toggleRestored(isErased: Boolean) {
        // true shows the erased image from processedPath and offers restore; false shows the
        // original imagePath and offers erase.
        if (isErased) {
            restoreButton?.visibility = View.VISIBLE
            eraseButton?.visibility = View.GONE
            //刷新显示图片
            loadImagePages(processedPath)
        } else {
            restoreButton?.visibility = View.GONE
            eraseButton?.visibility = View.VISIBLE
            //刷新显示图片
            loadImagePages(imagePath)
        }
    }

    /**
     * 加载图片列表
     * @param commaSeparated 图片路径字符串
     */
    private fun loadImagePages(commaSeparated: String?) {
        mVpImages.visibility = View.VISIBLE
        mLlFileShow.visibility = View.GONE
        // Without a result bean nothing is loaded, because the click handler needs the bean.
        val bean = resultBean
        if (bean != null) {
            val pathList = ScanDataManager.splitPaths(commaSeparated)
            // When the split yields no paths, the adapter is not replaced, so the pager keeps
            // whatever pages it showed before.
            if (!pathList.isNullOrEmpty()) {
                mVpImages.adapter = ImagePageAdapter(this, pathList).apply {
                    // A tapped image opens the full-screen preview of the result's images.
                    onItemClick = { BigImagePreviewActivity.start(bean, tabType?.let { mapOf("tabType" to it) }) }
                }
            }
        }
    }

    /**
     * 擦除按钮点击事件
     */
    private fun onEraseClick(view: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        // Erasing works on the bean's source, not on the remark paths that are displayed.
        val imgPath = resultBean?.source
        if (imgPath.isNullOrEmpty()) {
            return
        }
        // An erased file from an earlier run is reused while it still exists on disk, so no new
        // handwriting scan is started.
        if (!processedPath.isNullOrEmpty() && FileUtils.isFileExists(processedPath)) {
            toggleRestored(true)
        } else {
            // The same code is passed as the route type and, lowercased, as the second argument.
            // The lambda starts the scan once routing allows it.
            val code = "HANDWRITE"
            Router.route(
                code,
                code.lowercase(),
                resultBean?.ocrResult, tabType
            ) { this.recognizeHandwriting(imgPath) }
        }
    }

    /**
     * 保存按钮点击事件
     * @param view 保存按钮视图
     */
    private fun onSaveClick(view: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        // The dialog is prefilled with the previous subject and count once a record exists.
        WrongQuestionClassifyDialog.showDialog(
            this,
            norleMexBean?.title,
            norleMexBean?.count,
            object : WrongQuestionClassifyDialog.Listener {
                override fun onCancel() {
                    //不需要写具体的实现
                }

                override fun onSure(subject: String, count: Int) {
                    // A local snapshot of the property, so the null check holds for the rest of
                    // the callback.
                    val resultBean: ScanResultBean? = resultBean
                    if (resultBean == null) {
                        ToastHelper.show("数据异常，请稍后重试")
                        return
                    }
                    //按当前显示的图片更新结果
                    if (restoreButton?.visibility == View.VISIBLE) {
                        //恢复按钮已显示,说明当前显示的是擦除后的图片
                        ScanDataManager.updateFile(resultBean, processedPath)
                    } else {
                        //走到这里,说明图片未发生变化,需要使用原始图片
                        ScanDataManager.updateFile(resultBean, imagePath)
                    }
                    var bean = norleMexBean
                    // The first save creates the record; later saves update it. The returned bean
                    // is kept for the next save.
                    bean = if (bean == null) {
                        NorleMexManager.createNorleMex(resultBean, subject, count)
                    } else {
                        NorleMexManager.updateNorleMex(bean, subject, count)
                    }
                    norleMexBean = bean
                    ToastHelper.show("保存成功！")
                }
            })
    }

    /**
     * 恢复按钮的点击事件
     * @param view 恢复按钮视图
     */
    private fun onRestoreClick(view: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        // processedPath is kept, so a later erase shows the stored file again without another
        // scan.
        toggleRestored(false)
    }

    /**
     * 识别文字按钮点击事件
     * @param view 识别文字按钮视图
     */
    private fun onRecogTextClick(view: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        if (recogResultBean == null) {
            val source = resultBean?.source
            val entry = FeatureEntryData(
                "WORD",
                "文字识别",
                "文字识别",
                "WORD",
                null,
                null,
                "WORD".lowercase(),
                tabType
            )
            // Built once from the source image with a WORD feature entry. If this returns null,
            // processTextRecog shows the data-error toast.
            recogResultBean = ScanDataManager.createBean(source, entry, 1)
        }
        processTextRecog(recogResultBean)
    }

    /**
     * 处理文字识别
     * @param result 扫描结果数据对象
     */
    private fun processTextRecog(result: ScanResultBean?) {
        if (result == null) {
            ToastHelper.show("数据异常，请稍后重试")
            return
        }
        // The bean's path serves as the OCR type for both routing and dispatch.
        val ocrType = result.path
        val ocrResult = result.ocrResult
        Router.route(ocrType, ocrResult, resultBean?.ocrResult, tabType) {
            //弹出提示框
            val loading = LoadingDialog.factory.showLoading(this@FileResultActivity)
            val params = HashMap<String, String>()
            // tabType is forwarded only when it is non-empty.
            if (!tabType.isNullOrEmpty()) {
                params["tabType"] = tabType!!
            }
            //弹出框任务执行结束后关闭
            ScanProcessor().dispatch(this, result.path, result, params, object : IProcessorCallback {
                override fun onSuccess() {
                    loading?.dismiss()
                }

                override fun onFail(message: String?) {
                    if (!message.isNullOrEmpty()) {
                        ToastHelper.show(message)
                    }
                    loading?.dismiss()
                }
            })
        }
    }

    override fun doShare() {
        // Shares the whole result bean, not only the displayed image.
        ShareHelper.shareScanResult(this, resultBean)
    }

    /**
     * 擦除手写笔迹
     * @param path 图片路径
     */
    private fun recognizeHandwriting(path: String?) {
        // The dialog shown here is dismissed on each of the four exits below: empty result, save
        // success, save failure and scan failure.
        val loading = LoadingDialog.factory.showLoading(this)
        val processor = ScanProcessor()
        processor.createBox("HANDWRITE")
            .setPath(path)
            .start(this, object : IScanObjectCallback<OutputItemData> {
                override fun onSuccess(scanType: String, data: OutputData<OutputItemData>?) {
                    // When data is null or has no result, the erase is reported as failed.
                    val result = data?.optResult()
                    if (result.isNullOrEmpty()) {
                        ToastHelper.show("擦除失败")
                        loading?.dismiss()
                        return
                    }
                    // The scan result is encoded with PathCodec and stored as a HANDWRITE PNG.
                    ScanStorage.saveFile(
                        this@FileResultActivity,
                        PathCodec.encode(result),
                        "HANDWRITE",
                        ".png",
                        object : ScanStorage.IStorageCallback<String> {
                            override fun onSuccess(path: String) {
                                // Recording the stored path lets later erase taps reuse the file
                                // instead of scanning again.
                                processedPath = path
                                toggleRestored(true)
                                loading?.dismiss()
                            }

                            // processedPath stays unchanged, so the next erase tap retries the
                            // scan unless an earlier file still exists.
                            override fun onFailed() {
                                ToastHelper.show("擦除失败")
                                loading?.dismiss()
                            }
                        })
                }

                override fun onFail(scanType: String, errorCode: Int, message: String?) {
                    // Falls back to a generic message when the scan gives none.
                    ToastHelper.show(message ?: "擦除失败")
                    loading?.dismiss()
                }
            })
    }
}
