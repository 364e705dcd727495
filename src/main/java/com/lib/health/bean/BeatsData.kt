package com.lib.health.bean

import com.lib.bizcommon.func.ResultContentData

/** A heart-rate result (beats per minute). */
data class BeatsData(var beats: Int) : ResultContentData
