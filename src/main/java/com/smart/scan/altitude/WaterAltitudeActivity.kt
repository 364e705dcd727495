package com.smart.scan.altitude

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.android.cameraview.CameraView
import com.lib.base.actiivty.ImmersiveActivity
import com.smart.scan.R
import toast.ToastHelper
import java.io.File

/**
 * Camera for the altitude watermark photo: the shutter saves the picture to a file and hands it,
 * with the latitude, longitude and altitude texts it was started with, to WaterAltitudeResultActivity.
 */
class WaterAltitudeActivity : ImmersiveActivity() {

    private lateinit var cameraView: CameraView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_water_altitude)
        cameraView = findViewById(R.id.camera_view)
        cameraView.addCallback(object : CameraView.Callback() {
            override fun onPictureTaken(cameraView: CameraView, data: ByteArray) = showResult(data)
        })
        findViewById<View>(R.id.iv_take_pic).setOnClickListener { cameraView.takePicture() }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        cameraView.start()
    }

    override fun onPause() {
        cameraView.stop()
        super.onPause()
    }

    private fun showResult(data: ByteArray) {
        val file = File(File(cacheDir, "altitude").apply { mkdirs() }, "${System.currentTimeMillis()}.jpg")
        try {
            file.writeBytes(data)
        } catch (e: Exception) {
            ToastHelper.showToast("保存失败")
            return
        }
        WaterAltitudeResultActivity.start(this, file.absolutePath,
            intent.getStringExtra(EXTRA_LAT).orEmpty(), intent.getStringExtra(EXTRA_LNG).orEmpty(),
            intent.getStringExtra(EXTRA_ALT).orEmpty())
        finish()
    }

    companion object {
        private const val EXTRA_LAT = "key_lat_str"
        private const val EXTRA_LNG = "key_lng_str"
        private const val EXTRA_ALT = "key_altitude_str"

        @JvmStatic
        fun start(act: Activity, lat: String, lng: String, alt: String) {
            act.startActivity(Intent(act, WaterAltitudeActivity::class.java)
                .putExtra(EXTRA_LAT, lat).putExtra(EXTRA_LNG, lng).putExtra(EXTRA_ALT, alt))
        }
    }
}
