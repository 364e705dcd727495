package com.lib.health.utils

/** Kind of vision a level shows. */
enum class VisionStage {
    NORMAL, MYOPIA, HYPEROPIA
}
