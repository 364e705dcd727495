/*
 * Runs a camera-based vital-sign measurement for heart rate, blood pressure or blood oxygen,
 * chosen by featureData.type, and switches its layout through a three-value State. A tap on the
 * start view passes a login check, a person-data check and the camera permission request, then
 * viewModel.prepareFeature, before entering START and opening the camera with the torch lit.
 * Preview frames go to the view model only while cameraOpened is true, and the view model drives
 * the screen back through DetectCallback. onFinish returns to IDLE, and IDLE always calls
 * stopCamera, so finishing a measurement also shuts the camera and torch.
 */
package com.lib.health.ui.fragment

import android.annotation.SuppressLint
import android.graphics.ImageFormat
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.airbnb.lottie.LottieAnimationView
import com.lib.base.util.ktx.hide
import com.lib.base.util.ktx.invisible
import com.lib.base.util.ktx.show
import com.lib.base.util.ktx.viewById
import com.lib.base.util.ktx.viewModels
import com.lib.bizcommon.bean.FeatureEntryData
import com.smart.scan.permission.PermissionUtil
import com.lib.bizcommon.ui.widget.CircularProgressBar
import com.lib.health.R
import com.lib.health.ui.viewmodel.VitalSignsDetectViewModel
import com.lib.health.utils.VitalSigns
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.size.SizeSelectors
import java.util.ArrayList
import service.ServiceLocator
import toast.ToastHelper
import log.Logger
import util.DisplayUtils
import camera.CameraListener
import camera.CameraOptions
import click.ClickListenerProxy

class VitalSignsDetectFragment : FeatureEntryFragment() {

    /**
     * IDLE shows the idle layout with the camera closed, START shows the guide and waits for a tap
     * on touchToStartLayout, and DETECTING shows progress and the measured values.
     */
    private enum class State {
        IDLE,
        START,
        DETECTING
    }

    companion object {
        private const val TAG = "VitalSignsDetectFragment"

        /**
         * A null featureData still gets an empty Bundle as arguments; otherwise it is stored under
         * the key "featureData".
         */
        fun newInstance(featureData: FeatureEntryData?): VitalSignsDetectFragment {
            val fragment = VitalSignsDetectFragment()

            val bundle = Bundle()
            if (featureData != null) {
                bundle.putParcelable("featureData", featureData)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_vital_signs_detect

    /**
     * Every view reference is nullable and is only used through ?. calls, so a missing id makes
     * that update do nothing.
     */
    private val idleLayout: View? by viewById(R.id.inc_idle)
    private val editPersonDataView: TextView? by viewById(R.id.tv_to_edit_person_data)
    private val detectingLayout: View? by viewById(R.id.inc_detecting)
    private val startDetectView: TextView? by viewById(R.id.tv_start_detect)
    private val cameraContainer: ViewGroup? by viewById(R.id.vg_camera_container)
    private val cameraView: CameraView? by viewById(R.id.camera_view)
    private val detectingTipView: TextView? by viewById(R.id.tv_detecting_tip)
    private val detectingGuideView: ImageView? by viewById(R.id.iv_detecting_guide)
    private val progressBar: CircularProgressBar? by viewById(R.id.cpb_detect_progress)
    private val progressValueLayout: View? by viewById(R.id.vg_progress_value)
    private val collectingTipView: TextView? by viewById(R.id.tv_collecting_tip)
    private val detectValuesLayout: View? by viewById(R.id.vg_detect_values)
    private val waveView: LottieAnimationView? by viewById(R.id.v_line_wave)
    private val detectTimeView: TextView? by viewById(R.id.tv_detect_time)
    private val detectTimeUnitView: TextView? by viewById(R.id.tv_detect_time_unit)
    private val detectTagView: ImageView? by viewById(R.id.iv_detect_tag)
    private val highPressureView: TextView? by viewById(R.id.tv_high_pressure)
    private val lowPressureView: TextView? by viewById(R.id.tv_low_pressure)
    private val touchToStartLayout: View? by viewById(R.id.vg_touch_to_start)

    /**
     * Filled once in initView; setState's START and DETECTING branches show or hide each list as a
     * group.
     */
    private val startViews = ArrayList<View?>()
    private val detectingViews = ArrayList<View?>()

    private var state: State = State.IDLE

    private val viewModel by viewModels(VitalSignsDetectViewModel::class.java)


    /**
     * Each callback first tells the view model that the camera state changed, then records whether
     * frames may be forwarded; an error also logs and shows a toast.
     */
    private val cameraListener = object : CameraListener() {

        override fun onCameraClosed() {
            super.onCameraClosed()
            viewModel.onCameraStateChanged()
            cameraOpened = false
        }

        override fun onCameraError(exception: CameraException) {
            super.onCameraError(exception)
            viewModel.onCameraStateChanged()
            cameraOpened = false
            Logger.e(TAG, "onCameraError: $exception")
            ToastHelper.show("摄像头打开异常，请稍后重试")
        }

        override fun onCameraOpened(options: CameraOptions) {
            super.onCameraOpened(options)
            viewModel.onCameraStateChanged()
            cameraOpened = true
        }

    }

    // Frames are only handed to the view model while the camera is open
    private var cameraOpened = false

    /**
     * initViewModel runs first so the detect callback is registered before any state change or
     * click can start a measurement.
     */
    override fun initView() {
        initViewModel()

        startViews.add(detectingTipView)
        startViews.add(detectingGuideView)
        detectingViews.add(progressBar)
        detectingViews.add(progressValueLayout)
        detectingViews.add(collectingTipView)
        detectingViews.add(detectValuesLayout)
        detectingViews.add(waveView)

        // Entering IDLE here also runs stopCamera, which closes nothing if the camera has not been
        // opened.
        setState(State.IDLE)

        updateTipText()

        startDetectView?.setOnClickListener(ClickListenerProxy {
            tryStartDetect()
        })
    }

    private fun initViewModel() {
        // Only a true value shows the edit entry and attaches its click; a later false leaves the
        // view as it is.
        val canEditData = viewModel.editPersonDataVisible()
        canEditData.observe(this) {
            if (it) {
                editPersonDataView?.show()
                editPersonDataView?.setOnClickListener(ClickListenerProxy {
                    viewModel.checkPersonData()
                })
            }
        }
        viewModel.setDetectCallback(object : VitalSignsDetectViewModel.DetectCallback {

            override fun onStart() {
                super.onStart()
                Logger.d(TAG, "onStart: $state")
                // The first onStart after a tap moves START to DETECTING; another onStart during
                // DETECTING swaps the collecting tip for the unstable-signal tip, and in IDLE it
                // is only logged.
                if (state == State.START) {
                    setState(State.DETECTING)
                } else if (state == State.DETECTING) {
                    collectingTipView?.setText(R.string.tip_detecting_unstable)
                }
            }

            override fun onDetecting(signs: VitalSigns) {
                super.onDetecting(signs)
                Logger.d(TAG, "onDetecting: $state")
                updateProgress(signs)
            }

            override fun onSignsAdd(signs: VitalSigns, value: Float) {
                super.onSignsAdd(signs, value)
                // playAnimation is called unless isAnimating is true; when waveView is null both
                // calls do nothing.
                if (waveView?.isAnimating != true) {
                    waveView?.playAnimation()
                }
            }

            override fun onDetectingValueChanged(signs: VitalSigns) {
                super.onDetectingValueChanged(signs)
                updateDetectValues(signs)
            }

            override fun onFinish() {
                super.onFinish()
                // The value text is reset to "0", then IDLE closes the camera before the wave
                // animation is cancelled.
                detectTimeView?.text = "0"
                setState(State.IDLE)
                waveView?.cancelAnimation()
            }

        })
    }

    private fun stopCamera() {
        // 采集关闭
        if (cameraView?.isOpened == true) {
            // The torch is set off before close so it does not stay lit.
            cameraView?.flash = Flash.OFF
            cameraView?.close()
        }
        // Cleared at once, not left to onCameraClosed, so the frame callback drops frames that
        // still arrive while the camera shuts down.
        cameraOpened = false
    }

    /**
     * The visibility changes can be repeated, so calling it again with the same state has no
     * further effect on the views.
     */
    private fun setState(state: State) {
        this.state = state

        when (this.state) {
            State.IDLE -> {
                idleLayout?.show()
                detectingLayout?.hide()
                touchToStartLayout?.hide()
                stopCamera()
            }
            State.START -> {
                idleLayout?.hide()
                detectingLayout?.show()
                startViews.forEach {
                    it?.show()
                }
                detectingViews.forEach {
                    it?.hide()
                }
                touchToStartLayout?.show()
                touchToStartLayout?.setOnClickListener(ClickListenerProxy {
                    // Taps on the touch area start the measurement only in START; DETECTING
                    // removes this listener, so a second tap cannot restart it.
                    viewModel.startDetect()
                })
            }
            State.DETECTING -> {
                idleLayout?.hide()
                detectingLayout?.show()
                startViews.forEach {
                    it?.hide()
                }
                detectingViews.forEach {
                    it?.show()
                }
                touchToStartLayout?.hide()
                touchToStartLayout?.setOnClickListener(null)

                // 根据不同的检测项调整显示样式
                when (featureData?.type) {
                    "HEALTH_HR" -> {
                        // Heart rate uses detectTimeView for the value and an icon tag instead of
                        // a time unit; a type matching no branch leaves these views unchanged.
                        detectValuesLayout?.invisible()
                        detectTimeUnitView?.hide()
                        detectTagView?.show()
                        detectTagView?.setImageResource(R.drawable.ic_bmp)
                    }
                    "HEALTH_BP" -> {
                        // Blood pressure shows the high and low fields, and detectTimeView holds
                        // the countdown, so its unit stays visible.
                        detectValuesLayout?.show()
                        detectTimeUnitView?.show()
                        detectTagView?.hide()
                    }
                    "HEALTH_BO" -> {
                        detectValuesLayout?.invisible()
                        detectTimeUnitView?.hide()
                        detectTagView?.show()
                        detectTagView?.setImageResource(R.drawable.ic_percent)
                    }
                }
            }
        }
    }

    /**
     * A type outside the three known ones clears the tip through the 0 sentinel.
     */
    private fun updateTipText() {
        when (featureData?.type) {
            "HEALTH_HR" -> updateTip(R.string.tip_detecting_beats)
            "HEALTH_BP" -> updateTip(R.string.tip_detecting_blood_pressure)
            "HEALTH_BO" -> updateTip(R.string.tip_detecting_blood_oxygen)
            else -> updateTip(0)
        }
    }

    private fun updateTip(@StringRes resId: Int) {
        // 0 is never a valid resource id, and passing it to setText would throw
        // Resources.NotFoundException, so it is mapped to empty text.
        if (resId == 0) {
            detectingTipView?.text = ""
        } else {
            detectingTipView?.setText(resId)
        }
    }

    /**
     * An unknown type updates nothing; blood pressure writes its own two fields, the other two
     * types write into detectTimeView.
     */
    private fun updateDetectValues(signs: VitalSigns) {
        when (featureData?.type) {
            "HEALTH_HR" -> updateHeartRate(signs)
            "HEALTH_BP" -> updateBloodPressure(signs)
            "HEALTH_BO" -> updateBloodOxygen(signs)
        }
    }

    private fun updateHeartRate(signs: VitalSigns) {
        detectTimeView?.text = signs.heartRate().toString()
    }

    private fun updateBloodOxygen(signs: VitalSigns) {
        detectTimeView?.text = signs.bloodOxygen().toString()
    }

    private fun updateBloodPressure(signs: VitalSigns) {
        highPressureView?.text = signs.highPressure().toString()
        lowPressureView?.text = signs.lowPressure().toString()
    }

    private fun updateProgress(signs: VitalSigns) {
        if (featureData?.type == "HEALTH_BP") {
            // Remaining seconds of the 30 second blood pressure measurement
            val time = 30 - signs.detectSeconds().toInt()
            // For example, detectSeconds 12.7 becomes 12 through toInt, so 18 is shown.
            detectTimeView?.text = time.toString()
        }
        // The bar gets the raw elapsed seconds, and the tip set below replaces any unstable-signal
        // tip that onStart showed.
        progressBar?.setProgress(signs.detectSeconds().toFloat())

        collectingTipView?.setText(R.string.collecting_data)
    }

    private fun tryStartDetect() {
        // 判断 登录
        if (ServiceLocator.getInstance().isLogin()) {
            // With person data present it goes straight on; otherwise it goes on only when
            // checkPersonData() returns false, and a true result stops here.
            if (viewModel.hasPersonData() || !viewModel.checkPersonData()) {
                checkCameraPermission()
            }
        } else {
            // After a login request the callback goes straight to the permission step, without the
            // person-data check.
            viewModel.requestLogin {
                checkCameraPermission()
            }
        }
    }

    private fun checkCameraPermission() {
        // On grant, START and openCamera run only inside the prepareFeature callback; on refusal a
        // toast is shown and the state stays unchanged.
        PermissionUtil.requestCameraPermission(lifecycleActivity) { success ->
            if (success) {
                viewModel.prepareFeature(featureData) {
                    // START is set before the camera opens so the guide views and the tap target
                    // are in place while the camera starts.
                    setState(State.START)
                    openCamera()
                }
            } else {
                ToastHelper.show("使用该功能需要相机权限")
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun openCamera() {
        // prepareDetect runs even when cameraView is null and the method then returns.
        viewModel.prepareDetect()
        val camera = cameraView ?: return

        camera.setLifecycleOwner(this)
        camera.removeCameraListener(cameraListener)
        camera.addCameraListener(cameraListener)
        camera.clearFrameProcessors()
        // The frame callback forwards frames only after onCameraOpened has set cameraOpened to
        // true.
        camera.addFrameProcessor { frame ->
            if (cameraOpened) {
                viewModel.processFrame(lifecycleActivity, frame)
            }
        }

        // For example, a width of 1080 and a dp2px(306) result of 918 give an area of 991440,
        // which maxArea receives and SizeSelectors.and wraps into the selector.
        val width = DisplayUtils.getScreenWidth()
        val height = DisplayUtils.dp2px(306)

        Logger.d(TAG, "openCamera: $width x $height")

        // If either measure is zero or less, no stream size is set and the camera keeps its own
        // default.
        if (width > 0 && height > 0) {
            val selector = SizeSelectors.and(
                SizeSelectors.maxArea(width * height),
            )
            camera.setPreviewStreamSize(selector)
        }

        // The torch stays on until stopCamera turns it off, and frames arrive in YUV_420_888 for
        // processFrame.
        camera.flash = Flash.TORCH
        camera.setFrameProcessingFormat(ImageFormat.YUV_420_888)
        // open() returns before the camera is ready; success or failure comes back through
        // cameraListener.
        camera.open()
    }
}
