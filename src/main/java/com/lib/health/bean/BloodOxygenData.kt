package com.lib.health.bean

import com.lib.bizcommon.func.ResultContentData

/** A blood-oxygen (SpO2, %) result. */
data class BloodOxygenData(var bloodOxygen: Int) : ResultContentData
