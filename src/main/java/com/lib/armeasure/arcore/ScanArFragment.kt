package com.lib.armeasure.arcore

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.ar.core.Anchor
import com.google.ar.core.Plane
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.CameraNotAvailableException
import com.google.ar.core.exceptions.UnavailableException
import com.google.ar.sceneform.ArSceneView
import java.util.Locale
import kotlin.math.sqrt

/**
 * ARCore distance measuring: each tap on a tracked plane places a point, consecutive points form segments, and the
 * label lists each segment's length. The host hears of the first plane, of every change in the point count, and of
 * a device without ARCore.
 */
class ScanArFragment : Fragment() {
    var arSceneView: ArSceneView? = null
        private set
    private var labelView: TextView? = null
    private var listener: IScanArListener? = null
    private val anchors = mutableListOf<Anchor>()
    private var planeFound = false

    fun setScanArListener(listener: IScanArListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        val sceneView = ArSceneView(context)
        root.addView(sceneView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val label = TextView(context).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
            textSize = 20f
            visibility = View.GONE
        }
        root.addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        sceneView.scene.addOnUpdateListener { onFrame() }
        sceneView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                onTap(event)
            }
            true
        }
        arSceneView = sceneView
        labelView = label
        return root
    }

    /**
     * The session is made on the first resume; a device without ARCore is reported and gets no session.
     */
    override fun onResume() {
        super.onResume()
        val sceneView = arSceneView ?: return
        if (sceneView.session == null) {
            try {
                sceneView.setupSession(Session(requireContext()))
            } catch (e: UnavailableException) {
                listener?.onNotSupport()
                return
            }
        }
        try {
            sceneView.resume()
        } catch (e: CameraNotAvailableException) {
            listener?.onNotSupport()
        }
    }

    override fun onPause() {
        super.onPause()
        arSceneView?.pause()
    }

    override fun onDestroy() {
        arSceneView?.destroy()
        arSceneView = null
        super.onDestroy()
    }

    private fun onFrame() {
        val frame = arSceneView?.arFrame ?: return
        if (!planeFound && frame.getUpdatedTrackables(Plane::class.java).any { it.trackingState == TrackingState.TRACKING }) {
            planeFound = true
            listener?.onPlaneFound()
        }
    }

    /**
     * Places a point where the tap hits a tracked plane inside its outline; other taps are ignored.
     */
    private fun onTap(event: MotionEvent) {
        val frame = arSceneView?.arFrame ?: return
        val hit = frame.hitTest(event).firstOrNull {
            val plane = it.trackable as? Plane
            plane != null && plane.trackingState == TrackingState.TRACKING && plane.isPoseInPolygon(it.hitPose)
        } ?: return
        anchors.add(hit.createAnchor())
        onNodesChanged()
    }

    /** Removes the last point. */
    fun backStep() {
        if (anchors.isEmpty()) return
        anchors.removeAt(anchors.size - 1).detach()
        onNodesChanged()
    }

    fun clear() {
        anchors.forEach { it.detach() }
        anchors.clear()
        onNodesChanged()
    }

    /** Lengths in metres of the segments between consecutive points. */
    fun segmentLengths(): List<Float> = anchors.zipWithNext { a, b ->
        val dx = a.pose.tx() - b.pose.tx()
        val dy = a.pose.ty() - b.pose.ty()
        val dz = a.pose.tz() - b.pose.tz()
        sqrt(dx * dx + dy * dy + dz * dz)
    }

    private fun onNodesChanged() {
        val lengths = segmentLengths()
        labelView?.apply {
            text = lengths.joinToString("\n") { formatLength(it) }
            visibility = if (lengths.isEmpty()) View.GONE else View.VISIBLE
        }
        listener?.onNodeChanged(anchors.size)
    }

    companion object {
        /** Below a metre in centimetres ("85.0 cm"), else metres ("1.25 m"). */
        fun formatLength(meters: Float): String =
            if (meters < 1f) String.format(Locale.US, "%.1f cm", meters * 100f)
            else String.format(Locale.US, "%.2f m", meters)
    }
}
