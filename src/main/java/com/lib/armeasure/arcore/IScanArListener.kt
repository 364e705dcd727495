package com.lib.armeasure.arcore

/**
 * Events of ScanArFragment for its host screen.
 */
interface IScanArListener {
    /** A plane was tracked for the first time: points can be placed now. */
    fun onPlaneFound()

    /** The number of measuring points changed (placed, stepped back or cleared). */
    fun onNodeChanged(nodeCount: Int)

    /** ARCore cannot run on this device. */
    fun onNotSupport()
}
