package com.lib.health.utils

/**
 * Vital signs measured so far: heart rate (bpm), blood oxygen (%), blood pressure (mmHg) and how
 * many seconds the measurement has run.
 */
class VitalSigns(
    private val heartRateValue: Int = 0,
    private val bloodOxygenValue: Int = 0,
    private val highPressureValue: Int = 0,
    private val lowPressureValue: Int = 0,
    private val seconds: Float = 0f
) {
    fun heartRate(): Int = heartRateValue

    fun bloodOxygen(): Int = bloodOxygenValue

    fun highPressure(): Int = highPressureValue

    fun lowPressure(): Int = lowPressureValue

    fun detectSeconds(): Float = seconds
}
