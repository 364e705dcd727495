package com.lib.health.utils

/** How strong a vision defect is. */
enum class VisionDegreeStage {
    NORMAL, LIGHT, MIDDLE, HEAVY
}
