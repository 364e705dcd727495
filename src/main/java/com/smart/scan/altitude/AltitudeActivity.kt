/*
 * Shows the device's altitude, speed, latitude and longitude with a compass dial, and lets the
 * user save the readout as an image or pass it to WaterAltitudeActivity. When location permission
 * is granted, in onCreate or on a retry click, startLocating creates the location manager and
 * RefreshHandler and registers one callback with both it and GPSLocation. Each fix is formatted
 * into cached strings by updateTexts and drawn by refreshViews on the main thread. Sensor
 * listeners and the once-a-minute refresh run only between onResume and onPause. The compass
 * rotates from the orientation sensor, or from accelerometer and magnetic readings smoothed over
 * five samples.
 */
package com.smart.scan.altitude

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.callback.ICallback
import com.lib.base.util.ktx.dismissDialog
import com.lib.base.util.ktx.isActivityAlive
import com.lib.base.util.ktx.lazyView
import com.lib.bizcommon.storage.ScanStorage
import com.lib.service_map.IMapService
import com.lib.service_map.callback.ILocationCallBack
import com.lib.service_map.location.ILocationManager
import com.smart.scan.R
import com.smart.scan.permission.PermissionUtil
import com.smart.scan.utils.GPSLocation
import app.init.AppConfig
import ui.loading.LoadingDialog
import app.permission.listener.MultiPermissionListener
import location.LocationHelper
import executor.TaskExecutor
import toast.ToastHelper
import util.StatusBarHelper
import util.ClickGuard
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registered under this route path with ARouter; the Autowired fields below are filled from the
 * intent extras when onCreate calls ARouter inject.
 */
@Route(path = "/ar/activity/altitude", name = "海拔测量")
class AltitudeActivity : ImmersiveActivity(), View.OnClickListener, SensorEventListener {

    /**
     * Preferred compass source; when it is present, the accelerometer and magnetic sensors are
     * never looked up.
     */
    private var mOrientationSensor: Sensor? = null
    /**
     * Looked up only when mOrientationSensor is null; both this and mMagneticSensor must be
     * non-null for onResume to register either of them.
     */
    private var mAccelerometerSensor: Sensor? = null
    private var mMagneticSensor: Sensor? = null
    /**
     * Assigned in initSensors during onCreate.
     */
    private lateinit var mSensorManager: SensorManager
    /**
     * Created once by startLocating, so it stays null until location permission has been granted.
     */
    private var mLocationManager: ILocationManager? = null
    /**
     * Created together with mLocationManager in startLocating, so onResume and onPause skip the
     * refresh until locating has begun.
     */
    private var mHandler: RefreshHandler? = null

    /**
     * Views are resolved lazily and cast to their concrete types by the getter methods at the end
     * of the class.
     */
    private val mAltitudeView = lazyView<View>(R.id.tv_altitude)
    private val mCompassAngleView = lazyView<View>(R.id.iv_compass_angle)
    private val mLatitudeView = lazyView<View>(R.id.tv_latitude)
    private val mLongitudeView = lazyView<View>(R.id.tv_longitude)
    private val mLatitudeClassicView = lazyView<View>(R.id.tv_latitude_tip)
    private val mLongitudeClassicView = lazyView<View>(R.id.tv_longitude_tip)
    private val mSpeedView = lazyView<View>(R.id.tv_speed)
    private val mAltitudeDesLayout = lazyView<View>(R.id.ctl_altitude_des)
    private val mNoAltitudeView = lazyView<View>(R.id.tv_no_altitude)
    private val mAltitudeTitleView = lazyView<View>(R.id.tv_altitude_title)

    /**
     * Latest raw accelerometer and magnetic readings. Each sensor event overwrites only its own
     * array, and the rotation matrix combines whichever pair is current.
     */
    private var mAccelerometerValues = FloatArray(3)
    private var mMagneticValues = FloatArray(3)
    /**
     * Sliding window of the last five whole-degree azimuths in [0, 360). It starts at zeros, so
     * the first readings are averaged down toward 0.
     */
    private var mAzimuthPositiveAngles = IntArray(5)

    @Autowired(name = "key_group")
    @JvmField
    var group: String? = null

    @Autowired(name = "key_group_name")
    @JvmField
    var groupName: String? = null

    @Autowired(name = "key_feature_name")
    @JvmField
    var featureName: String? = null

    @Autowired(name = "key_statistics_type")
    @JvmField
    var statisticsType: String? = null

    @Autowired(name = "key_type")
    @JvmField
    var type: String? = null

    @JvmField
    @Autowired(name = "tabType")
    var tabType: String? = null

    /**
     * Formatted values cached between a fix and refreshViews. altitudeText stays empty until the
     * first fix, and that is what makes refreshViews show the no-altitude view.
     */
    private var altitudeText: String = ""
    private var speedText: String = ""
    private var longitudeDirection: String = ""
    private var longitudeText: String = ""
    private var latitudeDirection: String = ""
    private var latitudeText: String = ""

    /**
     * ClickGuard drops rapid repeat taps. The disk area and the measure-again button both re-run
     * the location permission flow.
     */
    override fun onClick(v: View?) {
        if (v == null || ClickGuard.isFastClick()) return
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.iv_to_camera -> requestCameraPermission()
            R.id.tv_measure_again, R.id.vg_disk -> requestLocationPermission()
            R.id.tv_save -> saveScreenshot()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without AppConfig.gaodeKey the screen closes at once, before the layout, sensors or
        // location are set up.
        if (AppConfig.gaodeKey.isNullOrEmpty()) {
            ToastHelper.showToast(com.smart.scan.R.string.not_support_this_function)
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        mIsImmersive = false
        super.onCreate(savedInstanceState)
        initImmersive()
        StatusBarHelper.setDarkMode(this, false)
        setContentView(R.layout.activity_altitude)
        StatusBarHelper.adjustTitleBar(findViewById<View>(R.id.layout_title))
        ARouter.getInstance().inject(this)
        bindClickListeners()
        initSensors()
        // Locating starts only when the helper reports true. Any other result leaves the screen
        // without a fix until the user retries.
        LocationHelper.requestLocation(this, object : ICallback<Boolean> {
            override fun onResult(result: Boolean?) {
                if (result == true) {
                    startLocating()
                    enableGpsLocation()
                }
            }
        })
    }

    /**
     * Unregisters every sensor this activity listens to and stops the one-minute refresh, so
     * nothing runs while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        mSensorManager.unregisterListener(this)
        mHandler?.cancelRefresh()
    }

    /**
     * Registers the orientation sensor if present, otherwise the accelerometer and magnetic pair
     * at a faster rate; with neither, the compass stays still. scheduleRefresh also runs an
     * immediate GPS check.
     */
    override fun onResume() {
        super.onResume()
        if (mOrientationSensor != null) {
            mSensorManager.registerListener(this, mOrientationSensor, SensorManager.SENSOR_DELAY_UI)
        } else if (mAccelerometerSensor != null && mMagneticSensor != null) {
            mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_GAME)
            mSensorManager.registerListener(this, mMagneticSensor, SensorManager.SENSOR_DELAY_GAME)
        }
        mHandler?.scheduleRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        GPSLocation.instance().removeCallback(locationCallback)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        // For the orientation sensor, values[0] is the azimuth in degrees, so it is applied to the
        // dial without smoothing.
        if (event.sensor.type == Sensor.TYPE_ORIENTATION) {
            getCompassAngleView().rotation = event.values[0]
            return
        }
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER || event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            // Locks on the activity while the shared arrays are updated and read.
            synchronized(this) {
                when (event.sensor.type) {
                    Sensor.TYPE_ACCELEROMETER -> {
                        event.values?.let {
                            if (it.size >= 3) {
                                mAccelerometerValues[0] = it[0]
                                mAccelerometerValues[1] = it[1]
                                mAccelerometerValues[2] = it[2]
                            }
                        }
                    }
                    Sensor.TYPE_MAGNETIC_FIELD -> {
                        event.values?.let {
                            if (it.size >= 3) {
                                mMagneticValues[0] = it[0]
                                mMagneticValues[1] = it[1]
                                mMagneticValues[2] = it[2]
                            }
                        }
                    }
                }
                val rotationMatrix = FloatArray(9)
                val orientationValues = FloatArray(3)
                // The rotation matrix is rebuilt on every event of either kind, even when the
                // other sensor has not reported yet and its array is still zeros.
                SensorManager.getRotationMatrix(rotationMatrix, null, mAccelerometerValues, mMagneticValues)
                SensorManager.getOrientation(rotationMatrix, orientationValues)
                // getOrientation gives the azimuth in radians from -π to π. After conversion,
                // negatives are shifted by 360, so -90 becomes 270.
                var azimuthAngle = Math.toDegrees(orientationValues[0].toDouble())
                if (azimuthAngle < 0) {
                    azimuthAngle += 360
                }
                // Keep the last five azimuth readings and rotate by their average to smooth the compass
                mAzimuthPositiveAngles[0] = mAzimuthPositiveAngles[1]
                mAzimuthPositiveAngles[1] = mAzimuthPositiveAngles[2]
                mAzimuthPositiveAngles[2] = mAzimuthPositiveAngles[3]
                mAzimuthPositiveAngles[3] = mAzimuthPositiveAngles[4]
                mAzimuthPositiveAngles[4] = Math.floor(azimuthAngle).toInt()
                // Example: a steady 100° reading gives averages of 20, 40, 60, 80 and then 100
                // over the first five events. Each reading is taken within 180° of the newest one,
                // so readings on both sides of north average near north. The average is floored
                // before it is applied.
                val latestAngle = mAzimuthPositiveAngles[4]
                var angleSum = 0f
                for (angle in mAzimuthPositiveAngles) {
                    var delta = angle - latestAngle
                    if (delta > 180) delta -= 360 else if (delta < -180) delta += 360
                    angleSum += latestAngle + delta
                }
                val averageAngle = ((angleSum / 5.0f) % 360 + 360) % 360
                val finalAngle = Math.floor(averageAngle.toDouble()).toFloat()
                getCompassAngleView().rotation = finalAngle
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    private fun bindClickListeners() {
        findViewById<View>(R.id.vg_disk).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_measure_again).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_to_camera).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    private fun initSensors() {
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // runCatching turns a lookup failure into null, which sends the code to the fallback
        // sensors.
        mOrientationSensor = runCatching { mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) }.getOrNull()
        // Without an orientation sensor the azimuth is computed from accelerometer and magnetic field
        if (mOrientationSensor == null) {
            // A failure here leaves one or both fallback sensors null, and onResume then registers
            // neither.
            runCatching {
                mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
            }
        }
    }

    private fun requestCameraPermission() {
        PermissionUtil.showCameraRationale(this, object : MultiPermissionListener() {
            override fun onRationale(deniedForeverPermissions: MutableList<String>?) {
                shareAltitude()
            }

            override fun onResult(
                grantedPermissions: MutableList<String>?,
                deniedForeverPermissions: MutableList<String>?
            ) {
                ToastHelper.showToast("使用该功能需要相机权限~")
            }
        })
    }

    /**
     * Shows the loading dialog for 800 ms whatever the result, then starts locating only on true.
     * startLocating itself prevents a second manager from being created.
     */
    private fun requestLocationPermission() {
        LocationHelper.requestLocation(
            this,
            object : ICallback<Boolean> {
                override fun onResult(result: Boolean?) {
                    toggleLoading(true)
                    TaskExecutor.runOnMainDelayed({
                        toggleLoading(false)
                    }, 800)
                    if (result == true) {
                        startLocating()
                        enableGpsLocation()
                    }
                }
            })
    }

    /**
     * The null check means the manager, its callback and RefreshHandler are set up once per
     * activity. GPSLocation gets locationCallback added once, together with them.
     */
    private fun startLocating() {
        if (mLocationManager == null) {
            mLocationManager = IMapService.instance().getLocationManager(this)
            mLocationManager?.setLocationCallBack(locationCallback)
            mLocationManager?.init()
            mHandler = RefreshHandler(this)
            GPSLocation.instance().addCallback(locationCallback)
        }
    }

    // Restarts locating once a minute while the screen is shown
    private class RefreshHandler(act: AltitudeActivity) : Handler(Looper.getMainLooper()) {
        /**
         * Weak reference, so pending messages on the main looper do not keep a finished activity
         * alive. A cleared reference skips the GPS check.
         */
        private val activityRef: WeakReference<AltitudeActivity> = WeakReference(act)

        /**
         * Checks GPS immediately and queues message 1 for one minute later. handleMessage repeats
         * both steps, forming a loop that cancelRefresh breaks by removing message 1.
         */
        fun scheduleRefresh() {
            activityRef.get()?.enableGpsLocation()
            val message = Message()
            message.what = 1
            sendMessageDelayed(message, 60_000)
        }

        fun cancelRefresh() {
            removeMessages(1)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                activityRef.get()?.enableGpsLocation()
                val message = Message()
                message.what = 1
                sendMessageDelayed(message, 60_000)
            }
        }
    }

    /**
     * Starts both location sources only when the GPS check reports true; otherwise nothing is
     * started and no fix arrives.
     */
    private fun enableGpsLocation() {
        LocationHelper.checkGps(this, object : ICallback<Boolean> {
            override fun onResult(res: Boolean?) {
                if (res == true) {
                    mLocationManager?.start()
                    GPSLocation.instance().start()
                }
            }
        })
    }

    /**
     * Shared by mLocationManager and GPSLocation, so whichever source reports last sets the shown
     * values. Both callbacks move to the main thread before touching views.
     */
    private val locationCallback = object : ILocationCallBack {
        override fun locatedFail() {
            TaskExecutor.runOnMain {
                resetEmptyText()
            }
        }

        override fun onLocated(latitude: Double, longitude: Double, altitude: Double, speed: Float) {
            TaskExecutor.runOnMain {
                updateLocation(latitude, longitude, altitude, speed)
            }
        }
    }

    /**
     * Rebuilds the cached texts, then redraws every view from them.
     */
    @SuppressLint("SetTextI18n")
    private fun updateLocation(lat: Double, lon: Double, alt: Double, sp: Float) {
        updateTexts(lat, lon, alt, sp)
        refreshViews()
    }

    /**
     * Every field is overwritten, so a fix replaces any placeholder set by resetEmptyText.
     */
    private fun updateTexts(lat: Double, lon: Double, alt: Double, sp: Float) {
        altitudeText = formatAltitude(alt)
        speedText = formatSpeed(sp)
        longitudeDirection = getLongitudeDirection(lon)
        latitudeDirection = getLatitudeDirection(lat)
        longitudeText = formatDms(lon)
        latitudeText = formatDms(lat)
    }

    /**
     * Speed is shown only when altitude is, and formatSpeed always returns text, so speed appears
     * whenever altitude does. Coordinates are written in both branches.
     */
    private fun refreshViews() {
        if (altitudeText.isNullOrBlank()) {
            getSpeedView().visibility = View.GONE
            getAltitudeView().visibility = View.GONE
            getNoAltitudeView().visibility = View.VISIBLE
            getAltitudeTitleView().visibility = View.GONE
        } else {
            getSpeedView().visibility = View.VISIBLE
            getAltitudeView().visibility = View.VISIBLE
            getNoAltitudeView().visibility = View.GONE
            getAltitudeTitleView().visibility = View.VISIBLE
            getAltitudeView().text = altitudeText
            if (speedText.isNullOrBlank()) {
                getSpeedView().visibility = View.GONE
            } else {
                getSpeedView().visibility = View.VISIBLE
                getSpeedView().text = speedText
            }
        }
        getLatitudeClassicView().text = latitudeDirection
        getLongitudeClassicView().text = longitudeDirection
        getLatitudeView().text = latitudeText
        getLongitudeView().text = longitudeText
    }

    /**
     * Renders the description layout onto a white-filled bitmap of the layout's size and saves it
     * to get a path. That single path is then copied to the gallery through saveImages. Every
     * outcome dismisses the loading dialog, which is null when the activity was not alive.
     */
    private fun saveScreenshot() {
        val loadingDialog = if (isActivityAlive(this)) LoadingDialog.show(this) else null
        lifecycleScope.launch(Dispatchers.Main) {
            val bitmap =
                Bitmap.createBitmap(
                    getAltitudeDesLayout().width,
                    getAltitudeDesLayout().height,
                    Bitmap.Config.ARGB_8888
                )
            val canvas = Canvas(bitmap)
            // White fill comes first, so transparent parts of the layout come out white rather
            // than clear.
            canvas.drawColor(Color.WHITE)
            getAltitudeDesLayout().draw(canvas)
            ScanStorage.saveBitmap(this@AltitudeActivity, bitmap, "ALTITUDE", object: ScanStorage.IStorageCallback<String> {
                override fun onSuccess(imagePath: String) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        val oldImages = ArrayList<String>()
                        oldImages.add(imagePath)
                        ScanStorage.saveImages(this@AltitudeActivity, oldImages, object : ScanStorage.IStorageCallback<List<String>> {
                            override fun onSuccess(newImages: List<String>) {
                                ToastHelper.showToast("已保存本地相册！")
                                loadingDialog?.dismissDialog()
                            }
                            override fun onFailed() {
                                ToastHelper.showToast("保存失败！")
                                loadingDialog?.dismissDialog()
                            }
                        })
                    } else {
                        lifecycleScope.launch(Dispatchers.IO) {
                            ToastHelper.showToast("保存失败！")
                            loadingDialog?.dismissDialog()
                        }
                    }
                }
                override fun onFailed() {
                    lifecycleScope.launch(Dispatchers.IO) {
                        ToastHelper.showToast("保存失败")
                        loadingDialog?.dismissDialog()
                    }
                }
            })
        }
    }

    /**
     * The altitude view's visibility serves as the sign that a fix exists. Without one, fixed
     * unknown strings are sent instead of the displayed text.
     */
    private fun shareAltitude() {
        val latitude: String
        val longitude: String
        val altitude: String
        if (getAltitudeView().visibility == View.VISIBLE) {
            latitude = "${getLatitudeClassicView().text} ${getLatitudeView().text}"
            longitude = "${getLongitudeClassicView().text} ${getLongitudeView().text}"
            altitude = "海拔 ${getAltitudeView().text}"
        } else {
            latitude = "纬度 未知"
            longitude = "经度 未知"
            altitude = "海拔 未知"
        }
        WaterAltitudeActivity.start(this, latitude, longitude, altitude)
    }

    /**
     * Placeholders replace only blank coordinates, so after a failed fix the last good position
     * stays. Altitude is left as it is, keeping the no-altitude view if no fix ever came.
     */
    @SuppressLint("SetTextI18n")
    private fun resetEmptyText() {
        if (latitudeText.isNullOrBlank()) {
            latitudeText = "--"
        }
        if (longitudeText.isNullOrBlank()) {
            longitudeText = "--"
        }
        refreshViews()
    }

    /**
     * Zero counts as the positive-hemisphere label; the sign itself is dropped by formatDms.
     */
    private fun getLatitudeDirection(latitude: Double): String {
        return if (latitude >= 0) "北纬" else "南纬"
    }

    private fun getLongitudeDirection(longitude: Double): String {
        return if (longitude >= 0) "东经" else "西经"
    }

    // Decimal degrees to degrees, minutes and seconds
    private fun formatDms(value: Double): String {
        // Each part is floored, not rounded: 39.9042 gives 39°, then 0.9042×60 = 54.252 → 54',
        // then 0.252×60 = 15.12 → 15", giving 39°54'15".
        val absValue = abs(value)
        val degrees = floor(absValue).toInt()
        val minutesDecimal = (absValue - degrees) * 60
        val minutes = floor(minutesDecimal).toInt()
        val secondsDecimal = (minutesDecimal - minutes) * 60
        val seconds = floor(secondsDecimal).toInt()
        return "$degrees°$minutes'$seconds\""
    }

    // Fewer decimals the further the altitude is from sea level
    private fun formatAltitude(altitude: Double): String {
        // floor rounds toward negative infinity, so 512.37 → 512.3, 45.678 → 45.67, and -250.55 →
        // floor(-2505.5) = -2506 → -250.6. Beyond ±1000 only whole metres remain, so 1234.56 →
        // 1234.
        return when {
            altitude <= -1000 -> "${floor(altitude).toInt()}米"
            altitude <= -100 -> "${(floor(altitude * 10).toInt()) / 10.0}米"
            altitude <= 0 -> "${(floor(altitude * 100).toInt()) / 100.0}米"
            altitude <= 100 -> "${(floor(altitude * 100).toInt()) / 100.0}米"
            altitude <= 1000 -> "${(floor(altitude * 10).toInt()) / 10.0}米"
            else -> "${floor(altitude).toInt()}米"
        }
    }

    private fun formatSpeed(speed: Float): String {
        // Negative speeds are clamped to zero, so -1.5 is shown as 0.00. The value is printed with
        // two decimals.
        val validSpeed = maxOf(speed, 0.0f)
        return String.format("当前速度：%.2fm/s", validSpeed)
    }

    /**
     * These getters cast lazily resolved views, so a layout view of another type throws
     * ClassCastException at first use.
     */
    private fun getAltitudeView(): TextView {
        return mAltitudeView.value as TextView
    }

    private fun getAltitudeDesLayout(): ConstraintLayout {
        return mAltitudeDesLayout.value as ConstraintLayout
    }

    private fun getAltitudeTitleView(): TextView {
        return mAltitudeTitleView.value as TextView
    }

    private fun getCompassAngleView(): ImageView {
        return mCompassAngleView.value as ImageView
    }

    private fun getLatitudeView(): TextView {
        return mLatitudeView.value as TextView
    }

    private fun getLatitudeClassicView(): TextView {
        return mLatitudeClassicView.value as TextView
    }

    private fun getLongitudeView(): TextView {
        return mLongitudeView.value as TextView
    }

    private fun getNoAltitudeView(): TextView {
        return mNoAltitudeView.value as TextView
    }

    private fun getLongitudeClassicView(): TextView {
        return mLongitudeClassicView.value as TextView
    }

    private fun getSpeedView(): TextView {
        return mSpeedView.value as TextView
    }
}
