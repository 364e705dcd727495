package com.smart.scan.area

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.databinding.DataBindingUtil

import com.lib.base.actiivty.ImmersiveActivity
import com.smart.area.AreaDialog
import com.smart.area.AreaView
import com.smart.scan.R
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.databinding.ActivityAreaCalcBinding

import java.util.HashMap

import appcontext.AppContextHolder

import util.BitmapDecoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Screen for measuring an area on a scanned image; the area view reports each drawing step back
 * through the LineClickListener callbacks below, and the buttons drive the view directly.
 */
class AreaCalcActivity : ImmersiveActivity(), AreaView.LineClickListener {
    /**
     * Filled on the main thread once decoding finishes and recycled in onDestroy.
     */
    private var bitmap: Bitmap? = null
    private lateinit var binding: ActivityAreaCalcBinding
    private var resultBean: ScanResultBean? = null
    private fun onClearClick(view: View) {
        binding.areaView.reset()
        syncUndoRedo()
    }

    private fun onUndoClick(view: View) {
        binding.areaView.undoLastPoint()
        syncUndoRedo()
    }

    private fun onRedoClick(view: View) {
        binding.areaView.advanceStep()
        syncUndoRedo()
    }

    private fun onSaveClick(view: View) {
        // Save does nothing unless the view reports that the polygon can be finished and a result
        // bean came in with the intent.
        if (binding.areaView.canFinishPolygon()) {
            resultBean?.let { b ->
                val rs = binding.areaView.bitmap
                val area = binding.areaView.getArea()
                val extras = HashMap<String, String>()
                // The incoming tabType is forwarded to the result screen; a missing extra becomes
                // an empty string, so the map never holds null.
                extras["tabType"] = intent.getStringExtra("tabType") ?: ""
                AreaResultActivity.saveAndLaunch(this@AreaCalcActivity, rs, area, b, extras)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_area_calc)
        binding.toolbar.title = "面积测量"
        // This is null when the intent carries no bean under RESULT_BEAN_KEY; the decode below
        // then receives a null source.
        resultBean = intent.getParcelableExtra(RESULT_BEAN_KEY)
        // Decode the scanned image off the main thread, then hand it to the view on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            val decoded = BitmapDecoder.decode(resultBean?.source)
            // The view is touched only on the main dispatcher, and the listener is attached after
            // the image is set, so step callbacks start only once the image is in place. A screen
            // destroyed meanwhile recycles the image instead.
            CoroutineScope(Dispatchers.Main).launch {
                if (isDestroyed) {
                    decoded?.recycle()
                } else {
                    bitmap = decoded
                    binding.areaView.setImageBitmap(bitmap)
                    binding.areaView.setLineClickListener(this@AreaCalcActivity)
                }
            }
        }
        binding.buttons.clear.setOnClickListener { onClearClick(it) }
        binding.buttons.undo.setOnClickListener { onUndoClick(it) }
        binding.buttons.redo.setOnClickListener { onRedoClick(it) }
        binding.buttons.save.setOnClickListener { onSaveClick(it) }
        // Both history buttons start disabled; syncUndoRedo re-enables them as the view reports
        // points.
        setUndoEnabled(false)
        setRedoEnabled(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (bitmap != null) {
            bitmap?.recycle()
        }
    }

    override fun setLineWidth() {
        // The factor and unit confirmed in the dialog go straight to the view as its scale and
        // unit.
        AreaDialog.show(
            this,
            object : AreaDialog.AreaDialogClickedListener {
                override fun onPositiveButtonClicked(f: Float, unit: String) {
                    binding.areaView.applyScaleAndUnit(f, unit)
                }
            },
        )
    }

    override fun canvasPoint() {
        syncUndoRedo()
    }

    override fun getStep(step: String) {
        // Empty step texts are ignored, so the last non-empty message stays on screen.
        if (step.isEmpty() == false) {
            binding.resultText.text = step
        }
    }

    override fun goResult() {
        val se: String = binding.areaView.getArea()
        binding.resultText.text = "面积为：$se"
    }

    /**
     * Undo follows whether any points exist, and redo follows canAddPoint; each button action and
     * each canvasPoint callback calls this to refresh both.
     */
    private fun syncUndoRedo() {
        val hasAnchors = binding.areaView.hasPoints()
        val canAdd = binding.areaView.canAddPoint()
        setUndoEnabled(hasAnchors)
        setRedoEnabled(canAdd)
    }

    fun setUndoEnabled(enabled: Boolean) {
        binding.buttons.undo.isEnabled = enabled
        // A disabled button is dimmed to a third of full opacity.
        binding.buttons.undo.alpha = if (enabled) 1f else 0.33f
    }

    fun setRedoEnabled(enabled: Boolean) {
        binding.buttons.redo.isEnabled = enabled
        binding.buttons.redo.alpha = if (enabled) 1f else 0.33f
    }

    companion object {
        const val RESULT_BEAN_KEY: String = "key_result_bean"

        @JvmStatic
        fun start(bean: ScanResultBean, extras: Map<String, String>?) {
            // The intent is built on the application context, not on an Activity.
            val intent: Intent = Intent(AppContextHolder.getAppContext(), AreaCalcActivity::class.java)
            intent.putExtra(RESULT_BEAN_KEY, bean)
            if (extras != null) {
                // Extras are added after the bean, so an extra whose key matches an earlier one
                // replaces that value.
                for ((key, value) in extras) {
                    intent.putExtra(key, value)
                }
            }
            // Starting an activity from a non-Activity context needs a new task, hence this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextHolder.getAppContext().startActivity(intent)
        }
    }
}
