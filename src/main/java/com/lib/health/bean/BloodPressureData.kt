package com.lib.health.bean

import com.lib.bizcommon.func.ResultContentData

/** A blood-pressure result (mmHg). */
data class BloodPressureData(var high: Int, var low: Int) : ResultContentData
