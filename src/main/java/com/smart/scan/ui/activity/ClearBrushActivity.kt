package com.smart.scan.ui.activity

import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.ui.widget.TitleBar
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.lazyViewModel
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.filepicker.data.ImagePickData
import com.smart.scan.R
import com.smart.scan.ui.viewmodel.ClearBrushViewModel
import com.smart.scan.widget.BrushView
import jsonutil.JsonConverter
import util.BitmapDecoder

/**
 * Brush erase (opened by openClearBrush): the picked image with a brush overlay. The painted mask goes
 * to the view model, whose result becomes the shown image; prev/next step through the history and
 * save opens the result page with the shown image.
 */
class ClearBrushActivity : ImmersiveActivity(), View.OnClickListener {
    private val titleBar by bindView<TitleBar>(R.id.title_bar)
    private val ivImage by bindView<ImageView>(R.id.iv_image)
    private val brushView by bindView<BrushView>(R.id.v_brush)
    private val tvPrev by bindView<TextView>(R.id.tv_prev)
    private val tvNext by bindView<TextView>(R.id.tv_next)
    private val viewModel by lazyViewModel(ClearBrushViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clear_brush)
        val featureData = intent.getParcelableExtra<FeatureEntryData>("featureData")
        titleBar.setTitle(featureData?.featureName ?: "")
        for (id in intArrayOf(R.id.tv_prev, R.id.tv_next, R.id.tv_erase, R.id.tv_save)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        viewModel.loadingLiveData().observe(this) { dispatchShow(it) }
        viewModel.currentPath.observe(this) { showImage(it) }
        viewModel.mInputData = featureData
        val images = JsonConverter.json2List(intent.getStringExtra("images"), ImagePickData::class.java)
        viewModel.onImageSelected(images?.firstOrNull())
    }

    private fun showImage(path: String?) {
        ivImage.setImageBitmap(BitmapDecoder.decodeFile(path))
        brushView.clear()
        tvPrev.isEnabled = !viewModel.isAtStart()
        tvNext.isEnabled = !viewModel.isAtEnd()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_prev -> viewModel.selectPrevious()
            R.id.tv_next -> viewModel.selectNext()
            R.id.tv_save -> viewModel.save(this)
            R.id.tv_erase -> {
                val drawable = ivImage.drawable ?: return
                // The overlay covers the image view: view points map onto image pixels by the inverse image matrix.
                val toImage = Matrix()
                ivImage.imageMatrix.invert(toImage)
                val mask = brushView.maskBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, toImage)
                viewModel.checkAndStartClearBrush(this, mask)
            }
        }
    }
}
