/*
 * Shows a captured photo together with latitude, longitude and altitude strings taken from the
 * launching Intent, and lets the user save the composed view, retake the photo or go back.
 * onCreate sizes the layouts first, then wires the clicks, then fills the views from the extras.
 * Saving draws centerLayout into a bitmap on the main thread and hands it to ScanStorage. A
 * non-empty returned path is then passed to saveToAlbum, with a SaveDialogCallback that closes the
 * loading dialog. Retaking reopens WaterAltitudeActivity with the same three strings and finishes
 * this screen.
 */
package com.smart.scan.altitude

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.bindView
import com.lib.base.util.ktx.dismissSafely
import com.lib.base.util.ktx.isAlive
import com.lib.bizcommon.storage.ScanStorage

import com.smart.scan.R

import ui.loading.LoadingDialog

import imageloader.ImageLoadUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import toast.ToastHelper

import util.ClickGuard
import util.DisplayUtils
import util.StatusBarHelper

class WaterAltitudeResultActivity : ImmersiveActivity(), View.OnClickListener {

    /**
     * Filled by loadIntentExtras and reused by the retake action to relaunch with the same values;
     * each stays empty when its extra is absent.
     */
    private var latitude: String = ""
    private var longitude: String = ""
    private var altitude: String = ""
    private var picPath: String? = ""

    private val saveButton: ImageView by bindView(this, R.id.iv_save)
    private val bottomLayout: ConstraintLayout by bindView(this, R.id.cl_bottom_tool)
    private val centerLayout: ConstraintLayout by bindView(this, R.id.cl_center)
    private val picImage: ImageView by bindView(this, R.id.iv_pic)
    private val altitudeView: TextView by bindView(this, R.id.tv_altitude)
    private val latView: TextView by bindView(this, R.id.tv_lat)
    private val lngView: TextView by bindView(this, R.id.tv_lng)

    private fun bindClicks() {
        saveButton.setOnClickListener(this)
        (findCachedViewById(R.id.tv_take_pic_again) as TextView).setOnClickListener(this)
        (findCachedViewById(R.id.iv_back) as ImageView).setOnClickListener(this)
    }

    private fun loadIntentExtras() {
        // Without an intent, every field and text view keeps its default.
        val intent = intent ?: return
        latitude = intent.getStringExtra(EXTRA_LAT_STR).orEmpty()
        longitude = intent.getStringExtra(EXTRA_LNG_STR).orEmpty()
        altitude = intent.getStringExtra(EXTRA_ALTITUDE_STR).orEmpty()
        altitudeView.text = altitude
        latView.text = latitude
        lngView.text = longitude

        // A missing path becomes empty, and then no image load is started.
        picPath = intent.getStringExtra(EXTRA_PIC_PATH).orEmpty()
        if (!TextUtils.isEmpty(picPath)) {
            ImageLoadUtils.loadImage(
                this,
                picImage,
                picPath,
                R.drawable.transparent,
                false,
            )
        }
    }

    /**
     * 高度设置
     */
    private fun adjustLayoutHeights() {
        val screenWidth = DisplayUtils.getScreenWidth()
        val screenHeight = DisplayUtils.getScreenHeight()
        val titleHeight = DisplayUtils.dp2px(72)
        val maxBottomHeight = DisplayUtils.dp2px(87)

        // 先按16:9计算图片高度，放不下时改为4:3，剩余空间留给底部栏
        val ratioLayer = 16.0 / 9.0
        var imageHeight = (screenWidth * ratioLayer).toInt()
        val bottomHeight: Int
        // Example at 3x density (72dp = 216px, 87dp = 261px) on a 1080×2400 screen: 16:9 gives
        // 1920, and 1920 + 216 + 261 = 2397 fits in 2400, so the bottom bar gets 2400 − 1920 − 216
        // = 264.
        if (screenHeight > imageHeight + titleHeight + maxBottomHeight) {
            bottomHeight = screenHeight - imageHeight - titleHeight
        } else {
            imageHeight = (screenWidth * (4.0 / 3.0)).toInt()
            bottomHeight = if (screenHeight > imageHeight + titleHeight + maxBottomHeight) {
                screenHeight - imageHeight - titleHeight
            } else {
                // When even 4:3 does not fit, the bottom bar keeps its 87dp, so image, title and
                // bar together may exceed the screen height.
                maxBottomHeight
            }
        }

        // centerLayout gets the same height as the picture, so the saved bitmap covers exactly the
        // picture area.
        picImage.layoutParams.height = imageHeight
        centerLayout.layoutParams.height = imageHeight
        bottomLayout.layoutParams.height = bottomHeight
    }

    private fun savePic() {
        // The dialog is only shown while the activity is alive; otherwise it is null, which is why
        // every dismissal goes through ?.let.
        val loadingDialog = if (isAlive(this)) LoadingDialog.show(this) else null

        lifecycleScope.launch(Dispatchers.Main) {
            val bitmap = Bitmap.createBitmap(
                centerLayout.width,
                centerLayout.height,
                Bitmap.Config.ARGB_8888,
            )
            val canvas = Canvas(bitmap)
            // Painting white first makes any transparent parts of the view come out white in the
            // saved image.
            canvas.drawColor(Color.WHITE)
            centerLayout.draw(canvas)

            ScanStorage.saveBitmap(
                this@WaterAltitudeResultActivity,
                bitmap,
                "ALTITUDE",
                object : ScanStorage.IStorageCallback<String> {
                    override fun onSuccess(data: String) {
                        // An empty path is treated as a failure and gets the same
                        // toast-and-dismiss handling as onFailed.
                        if (!TextUtils.isEmpty(data)) {
                            val list = ArrayList<String>()
                            list.add(data)
                            ScanStorage.saveToAlbum(
                                this@WaterAltitudeResultActivity,
                                list,
                                SaveDialogCallback(loadingDialog),
                            )
                        } else {
                            // This is posted through lifecycleScope, so it is dropped once the
                            // activity is destroyed.
                            lifecycleScope.launch(Dispatchers.Main) {
                                ToastHelper.show("保存失败！")
                                loadingDialog?.let { dismissSafely(it) }
                            }
                        }
                    }

                    override fun onFailed() {
                        lifecycleScope.launch(Dispatchers.Main) {
                            ToastHelper.show("保存失败")
                            loadingDialog?.let { dismissSafely(it) }
                        }
                    }
                },
            )
        }
    }

    override fun onClick(view: View?) {
        // Rapid repeat taps flagged by ClickGuard are ignored, which also keeps a double tap from
        // starting two saves.
        if (view == null || ClickGuard.isFastClick()) return
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.iv_save -> savePic()
            R.id.tv_take_pic_again -> {
                WaterAltitudeActivity.start(this, latitude, longitude, altitude)
                finish()
            }
            else -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Cleared before super.onCreate; immersion is then applied explicitly through
        // applyImmersive.
        immersiveOnCreate = false
        super.onCreate(savedInstanceState)
        applyImmersive()
        StatusBarHelper.setLightStatusBar(this, false)
        setContentView(R.layout.activity_water_altitude_result)
        StatusBarHelper.addStatusBarPadding(findCachedViewById(R.id.layout_title))
        // This must follow setContentView because the bound views are looked up in the inflated
        // layout. Heights set here take effect in the first layout pass.
        adjustLayoutHeights()
        bindClicks()
        loadIntentExtras()
    }

    companion object {
        const val EXTRA_LAT_STR = "key_lat_str"
        const val EXTRA_LNG_STR = "key_lng_str"
        const val EXTRA_ALTITUDE_STR = "key_altitude_str"
        const val EXTRA_PIC_PATH = "key_pic_path"

        var bitmap: Bitmap? = null

        /**
         * The image path comes first, then the three display strings; each goes into the extra
         * that loadIntentExtras reads back.
         */
        @JvmStatic
        fun start(act: Activity, filePath: String, latStr: String, lngStr: String, altitudeStr: String) {
            val intent = Intent(act, WaterAltitudeResultActivity::class.java)
            intent.putExtra(EXTRA_LAT_STR, latStr)
            intent.putExtra(EXTRA_LNG_STR, lngStr)
            intent.putExtra(EXTRA_ALTITUDE_STR, altitudeStr)
            intent.putExtra(EXTRA_PIC_PATH, filePath)
            act.startActivity(intent)
        }
    }
}
