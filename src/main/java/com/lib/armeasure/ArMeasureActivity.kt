/*
 * Runs AR distance measuring. onCreate first checks ARCore support and leaves with a prompt dialog
 * if it is missing; otherwise it builds the scan fragment and wires its listener. Node-count
 * changes from the fragment drive both the button states and the tip text, and the back, clear and
 * save buttons call back into the same fragment. The launch parameter string goes to IMainService
 * when the screen is shown, when save is tapped and with the screenshot.
 */
package com.lib.armeasure

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.PixelCopy
import android.view.View
import android.widget.TextView
import com.lib.armeasure.arcore.IScanArListener
import com.lib.armeasure.arcore.ScanArFragment
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.ktx.bindView
import com.lib.main_service.IMainService
import arsupport.ServiceLocator
import toast.ToastHelper
import utils.AppContextProvider
import kotlin.jvm.JvmStatic

class ArMeasureActivity : ImmersiveActivity() {
  companion object {
    private const val TIP_SCANNING = "正在识别3D环境"
    private const val TIP_SELECT_START = "请选择测量起点"
    private const val TIP_SELECT_END = "请选择测量终点"

    @JvmStatic
    fun launch() {
      // Always adds NEW_TASK, so the launch works even when the context from
      // AppContextProvider.ctx() is not an Activity. No paramsJson extra is put here, so the
      // activity reads null.
      AppContextProvider.ctx().run {
        startActivity(Intent(this, ArMeasureActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
      }
    }
  }

  private val titleBar by bindView<TitleBar>(R.id.title_bar)
  private val tvBack by bindView<TextView>(R.id.tv_back)
  private val tvClear by bindView<TextView>(R.id.tv_clear)
  private val tvSave by bindView<TextView>(R.id.tv_save)
  private val tvTip by bindView<TextView>(R.id.tv_tip)
  private var scanFragment: ScanArFragment? = null

  /**
   * @note 启动时传入的参数 JSON
   */
  private var paramsJson: String? = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The check runs before setContentView, so on unsupported devices no layout or fragment is
    // created and finish() ends the screen at once.
    if (!ServiceLocator.isArCoreSupported(AppContextProvider.ctx())) {
      IMainService.get()?.showArMeasurePromptDialog(false)
      finish()
      return
    }
    setContentView(R.layout.activity_ar_measure)

    initViews()

    /**
     * @note 接收启动时传入的参数
     */
    paramsJson = intent?.getStringExtra("paramsJson")
    // 上报分享组件展示
    IMainService.get()?.onShareShown(paramsJson)
  }

  override fun onDestroy() {
    scanFragment?.onDestroy()
    super.onDestroy()
  }

  private fun initViews() {
    titleBar.setTitle("距离测量")

    val fragment = ScanArFragment()
    fragment.setScanArListener(object : IScanArListener {
      override fun onPlaneFound() {
        showTip(TIP_SELECT_START)
      }

      override fun onNodeChanged(nodeCount: Int) {
        updateButtons(nodeCount)
        updateTipForNodes(nodeCount)
      }

      override fun onNotSupport() {
        IMainService.get()?.showArMeasurePromptDialog(false)
      }
    })
    scanFragment = fragment
    addFragment(R.id.fl_frag_container, fragment, "ArMeasure")

    tvBack.setOnClickListener { scanFragment?.backStep() }
    tvClear.setOnClickListener { clearMeasure() }
    // PixelCopy completes later, so the share click is reported before the screenshot result
    // arrives.
    tvSave.setOnClickListener { takeScreenshot(); IMainService.get()?.onShareClicked(paramsJson) }

    updateButtons(0)
    showTip(TIP_SCANNING)
  }

  /**
   * Back and clear need one point and save needs two. For example, nodeCount 1 enables back and
   * clear but keeps save disabled.
   */
  private fun updateButtons(nodeCount: Int) {
    val enabled = nodeCount > 0
    tvBack.isEnabled = enabled
    tvBack.alpha = if (enabled) 1f else 0.33f
    tvClear.isEnabled = enabled
    tvClear.alpha = if (enabled) 1f else 0.33f
    tvSave.isEnabled = nodeCount > 1
    tvSave.alpha = if (tvSave.isEnabled) 1f else 0.3f
  }

  private fun clearMeasure() {
    scanFragment?.clear()
  }

  /**
   * Two or more nodes give an empty string, which showTip turns into a hidden tip.
   */
  private fun updateTipForNodes(nodeCount: Int) {
    showTip(
      when {
        nodeCount < 1 -> TIP_SELECT_START
        nodeCount == 1 -> TIP_SELECT_END
        else -> ""
      }
    )
  }

  private fun showTip(text: String?) {
    tvTip.visibility = if (TextUtils.isEmpty(text)) View.GONE else {
      tvTip.setText(text)
      View.VISIBLE
    }
  }

  private fun takeScreenshot() {
    // The bitmap matches the scene view size. The copy result arrives on the main looper, and on
    // success the bitmap is handed to IMainService.
    val view = scanFragment?.arSceneView ?: return
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    PixelCopy.request(view, bitmap, { copyResult ->
      if (copyResult == PixelCopy.SUCCESS) {
        IMainService.get()?.onArMeasureScreenShot(this@ArMeasureActivity, bitmap, paramsJson)
      } else {
        ToastHelper.show("保存失败")
      }
    }, Handler(Looper.getMainLooper()))
  }
}
