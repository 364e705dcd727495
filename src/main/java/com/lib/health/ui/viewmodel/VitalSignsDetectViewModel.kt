/*
 * Camera measuring of heart rate, blood pressure and blood oxygen (photoplethysmography): with the
 * torch lit and a fingertip on the lens, each preview frame's brightness rises and falls with the
 * pulse. processFrame reduces a frame to its mean luma and mean red and blue; while a fingertip
 * covers the lens (red well above blue) the samples are collected for MEASURE_SECONDS, and the
 * values are computed from them: heart rate from the spacing of the brightness peaks, blood oxygen
 * from the red/blue ratio of pulsing to steady light, blood pressure from the heart rate and the
 * person's data. At the end the record is saved and the records page opened. Also the feature's
 * person data and the manual-entry save (saveDetectRecord).
 */
package com.lib.health.ui.viewmodel

import android.content.Intent
import android.media.Image
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.init.ctx
import com.lib.bizcommon.bean.FeatureEntryData
import com.lib.bizcommon.func.ResultContentData
import com.lib.health.bean.BeatsData
import com.lib.health.bean.BloodOxygenData
import com.lib.health.bean.BloodPressureData
import com.lib.health.bean.PersonData
import com.lib.health.ui.activity.PersonInfoActivity
import com.lib.health.utils.VitalSigns
import com.otaliastudios.cameraview.frame.Frame
import health.gender.GenderHelper
import kotlin.math.abs
import routelink.RouteHelper
import service.ServiceLocator
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class VitalSignsDetectViewModel : BaseViewModel() {

    /**
     * What the detect page hears of a measurement: onStart when a fingertip is first seen (again
     * after it was lost), onDetecting and onSignsAdd for every frame, onDetectingValueChanged once a
     * second with the values so far, onFinish at the end.
     */
    interface DetectCallback {
        fun onStart() {}
        fun onDetecting(signs: VitalSigns) {}
        fun onSignsAdd(signs: VitalSigns, value: Float) {}
        fun onDetectingValueChanged(signs: VitalSigns) {}
        fun onFinish() {}
    }

    private class Sample(val time: Long, val luma: Float, val red: Float, val blue: Float)

    val loadingState: LiveData<Boolean> get() = getLoading()

    /** Tab labels: even positions measure with the camera, odd ones take manual entry. */
    val tabs = listOf("自动测量", "手动录入")

    private val editVisible = MutableLiveData<Boolean>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var featureData: FeatureEntryData? = null
    private var person: PersonData? = PersonInfoViewModel.savedPerson()
    private var callback: DetectCallback? = null

    private var measuring = false
    private val samples = ArrayList<Sample>()
    private var lastValueTime = 0L
    private var heartRate = 0
    private var bloodOxygen = 0
    private var highPressure = 0
    private var lowPressure = 0
    private var seconds = 0f

    private fun signs() = VitalSigns(heartRate, bloodOxygen, highPressure, lowPressure, seconds)

    fun bindPerson(featureData: FeatureEntryData?) {
        this.featureData = featureData
        editVisible.value = needsPerson()
    }

    fun setPersonInfo(personData: PersonData?) {
        person = personData
    }

    fun editPersonDataVisible(): LiveData<Boolean> = editVisible

    fun hasPersonData(): Boolean = person != null

    /**
     * Blood pressure is computed from the person's data: for it, opens the person page (with the
     * data so far, else the default person) and answers true; other features need none, false.
     */
    fun checkPersonData(): Boolean {
        if (!needsPerson()) return false
        val intent = Intent(ctx(), PersonInfoActivity::class.java)
            .putExtra("personData", person ?: GenderHelper.getDefaultPerson())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx().startActivity(intent)
        return true
    }

    fun setDetectCallback(callback: DetectCallback) {
        this.callback = callback
    }

    /** A camera opening, closing or failing ends any measurement that was running. */
    fun onCameraStateChanged() {
        measuring = false
        samples.clear()
    }

    /** Opens the sign-in; [after] runs once the user has signed in there. */
    fun requestLogin(after: () -> Unit) {
        val account = ServiceLocator.getAccountService()
        account.gotoLogin(null, after)
    }

    fun prepareFeature(featureData: FeatureEntryData?, onReady: () -> Unit) {
        if (featureData != null) this.featureData = featureData
        onReady()
    }

    fun prepareDetect() {
        measuring = false
        samples.clear()
    }

    /** The tap on the guide: frames from now on are measured. */
    fun startDetect() {
        samples.clear()
        measuring = true
    }

    /** Runs on the camera's frame thread; the sample is handled on the main thread. */
    fun processFrame(activity: FragmentActivity?, frame: Frame) {
        val sample = sampleOf(frame) ?: return
        mainHandler.post { onSample(sample) }
    }

    /** Manual entry: saved behind the VIP check, then the records. */
    fun saveDetectRecord(featureData: FeatureEntryData?, content: ResultContentData?, time: Long) {
        addInputRecordAndGoList(featureData, content, time)
    }

    private fun needsPerson() = featureData?.type == "HEALTH_BP"

    private fun onSample(sample: Sample) {
        if (!measuring) return
        // A fingertip over the lit torch lets through mostly red light.
        if (sample.red < FINGER_MIN_RED || sample.red < sample.blue * 1.2f) {
            samples.clear()
            return
        }
        if (samples.isEmpty()) {
            lastValueTime = sample.time
            callback?.onStart()
        }
        samples.add(sample)
        seconds = (sample.time - samples.first().time) / 1000f
        callback?.onDetecting(signs())
        callback?.onSignsAdd(signs(), sample.luma - samples.map { it.luma }.average().toFloat())
        if (sample.time - lastValueTime >= 1000) {
            lastValueTime = sample.time
            computeValues()
            callback?.onDetectingValueChanged(signs())
        }
        if (seconds >= MEASURE_SECONDS) {
            measuring = false
            computeValues()
            callback?.onDetectingValueChanged(signs())
            callback?.onFinish()
            val content = resultContent()
            addRecordAndGoList(featureData, content, System.currentTimeMillis()) {
                RouteHelper.openRecords(featureData)
            }
        }
    }

    private fun resultContent(): ResultContentData? = when (featureData?.type) {
        "HEALTH_HR" -> BeatsData(heartRate)
        "HEALTH_BP" -> BloodPressureData(highPressure, lowPressure)
        "HEALTH_BO" -> BloodOxygenData(bloodOxygen)
        else -> null
    }

    private fun computeValues() {
        heartRate = heartRate(samples)
        bloodOxygen = bloodOxygen(samples)
        val pressure = bloodPressure(heartRate, person ?: GenderHelper.getDefaultPerson())
        highPressure = pressure.first
        lowPressure = pressure.second
    }

    companion object {
        const val MEASURE_SECONDS = 30
        private const val FINGER_MIN_RED = 60f

        /** Mean luma, red and blue of a frame (NV21-laid-out bytes, or a YUV_420_888 Image). */
        private fun sampleOf(frame: Frame): Sample? {
            val width = frame.size.width
            val height = frame.size.height
            var ySum = 0L
            var uSum = 0L
            var vSum = 0L
            var chroma = 0
            when (val data: Any? = frame.getData()) {
                is ByteArray -> {
                    val lumaBytes = width * height
                    if (data.size < lumaBytes) return null
                    for (i in 0 until lumaBytes) ySum += data[i].toInt() and 0xff
                    var i = lumaBytes
                    while (i + 1 < data.size) {
                        vSum += data[i].toInt() and 0xff
                        uSum += data[i + 1].toInt() and 0xff
                        chroma++
                        i += 2
                    }
                }
                is Image -> {
                    val yPlane = data.planes[0]
                    val y = yPlane.buffer
                    for (row in 0 until height) {
                        for (col in 0 until width) ySum += y.get(row * yPlane.rowStride + col).toInt() and 0xff
                    }
                    val uPlane = data.planes[1]
                    val vPlane = data.planes[2]
                    val u = uPlane.buffer
                    val v = vPlane.buffer
                    for (row in 0 until height / 2) {
                        for (col in 0 until width / 2) {
                            val ui = row * uPlane.rowStride + col * uPlane.pixelStride
                            val vi = row * vPlane.rowStride + col * vPlane.pixelStride
                            if (ui >= u.limit() || vi >= v.limit()) continue
                            uSum += u.get(ui).toInt() and 0xff
                            vSum += v.get(vi).toInt() and 0xff
                            chroma++
                        }
                    }
                }
                else -> return null
            }
            val luma = ySum.toFloat() / (width * height)
            val u = if (chroma == 0) 128f else uSum.toFloat() / chroma
            val v = if (chroma == 0) 128f else vSum.toFloat() / chroma
            val red = (luma + 1.402f * (v - 128)).coerceIn(0f, 255f)
            val blue = (luma + 1.772f * (u - 128)).coerceIn(0f, 255f)
            return Sample(frame.time, luma, red, blue)
        }

        /** Beats per minute from the mean spacing of the brightness peaks; 0 with fewer than 2 peaks. */
        private fun heartRate(samples: List<Sample>): Int {
            if (samples.size < 3) return 0
            // Remove the slow drift: each sample less the mean of the second around it.
            val detrended = FloatArray(samples.size) { i ->
                val t = samples[i].time
                var sum = 0f
                var n = 0
                for (s in samples) if (abs(s.time - t) <= 500) { sum += s.luma; n++ }
                samples[i].luma - sum / n
            }
            val peaks = ArrayList<Long>()
            for (i in 1 until samples.size - 1) {
                val isPeak = detrended[i] > 0 && detrended[i] >= detrended[i - 1] && detrended[i] > detrended[i + 1]
                // A heart beats at most 200 times a minute: peaks closer than 0.3 s are one beat.
                if (isPeak && (peaks.isEmpty() || samples[i].time - peaks.last() >= 300)) peaks.add(samples[i].time)
            }
            if (peaks.size < 2) return 0
            val meanInterval = (peaks.last() - peaks.first()).toFloat() / (peaks.size - 1)
            return (60000f / meanInterval).roundToInt()
        }

        /**
         * SpO2 by the ratio of ratios R = (AC/DC of red) / (AC/DC of blue), AC the standard deviation
         * and DC the mean, with the usual empirical line SpO2 = 110 - 25 R, at most 100.
         */
        private fun bloodOxygen(samples: List<Sample>): Int {
            if (samples.size < 3) return 0
            fun acOverDc(values: List<Float>): Double {
                val mean = values.average()
                val sd = sqrt(values.sumOf { (it - mean).pow(2) } / values.size)
                return if (mean == 0.0) 0.0 else sd / mean
            }
            val blue = acOverDc(samples.map { it.blue })
            if (blue == 0.0) return 0
            val r = acOverDc(samples.map { it.red }) / blue
            return (110 - 25 * r).roundToInt().coerceIn(0, 100)
        }

        /**
         * Systolic and diastolic pressure from the heart rate and the person (a cardiac-output model):
         * ejection time and stroke volume from rate, body surface area and age give the pulse
         * pressure; mean pressure is cardiac output (5 l/min men, 4.5 women) times a mean vascular
         * resistance of 18.5; systolic = mean + 2/3 pulse pressure, diastolic = mean - 1/3.
         */
        private fun bloodPressure(heartRate: Int, person: PersonData): Pair<Int, Int> {
            if (heartRate <= 0) return 0 to 0
            val hr = heartRate.toDouble()
            val ejectionTime = 364.5 - 1.23 * hr
            val bodySurface = 0.007184 * person.weight.pow(0.425) * person.height.pow(0.725)
            val strokeVolume = -6.6 + 0.25 * (ejectionTime - 35) - 0.62 * hr + 40.4 * bodySurface - 0.51 * person.age
            val pulsePressure = abs(strokeVolume / ((0.013 * person.weight - 0.007 * person.age - 0.004 * hr) + 1.307))
            val output = if (person.gender == GenderHelper.GENDER_FEMALE) 4.5 else 5.0
            val mean = output * 18.5
            return (mean + pulsePressure * 2 / 3).roundToInt() to (mean - pulsePressure / 3).roundToInt()
        }
    }
}
