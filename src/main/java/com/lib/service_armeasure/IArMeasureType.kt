package com.lib.service_armeasure

/**
 * Marks a String that is an AR measuring type: [DISTANCE] or [HEIGHT].
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class IArMeasureType {
    companion object {
        const val DISTANCE = "0"
        const val HEIGHT = "1"
    }
}
