package com.lib.health.ui.widget

/** Where the optotype's opening points. */
enum class VisionDirection {
    UP, DOWN, LEFT, RIGHT
}
