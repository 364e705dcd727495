/*
 * Stand-in for the camera device behind CameraView (com.otaliastudios:cameraview): no camera runs
 * under the JVM, so this view opens a pretend rear camera with its torch, tells the listeners, and
 * feeds the frame processors NV21-laid-out preview frames (30 per second) whose brightness comes
 * from [source]. The default source is a fingertip over the torch with a pulse of
 * `standin.camera.bpm` beats per minute (system property, 72 if unset).
 */
package standin.camera

import android.content.Context
import android.graphics.ImageFormat
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.engine.offset.Angles
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.size.Size
import kotlin.math.PI
import kotlin.math.sin

class StandInCameraView(context: Context, attrs: AttributeSet?) : CameraView(context, attrs) {

    /** Luma (0..255) of the frame taken at a time in ms since the camera opened. */
    private fun interface FrameSource {
        fun luma(elapsedMs: Long): Int
    }

    private val source: FrameSource = pulse((System.getProperty("standin.camera.bpm") ?: "72").toDouble())

    private val listeners = ArrayList<CameraListener>()
    private val processors = ArrayList<FrameProcessor>()
    private val handler = Handler(Looper.getMainLooper())
    private var opened = false
    private var openedAt = 0L
    private var format = ImageFormat.NV21
    private var manager: ByteBufferFrameManager? = null

    private val feed = object : Runnable {
        override fun run() {
            if (!opened) return
            sendFrame()
            handler.postDelayed(this, FRAME_MS)
        }
    }

    override fun addCameraListener(listener: CameraListener) {
        listeners.add(listener)
    }

    override fun addFrameProcessor(processor: FrameProcessor?) {
        processor?.let { processors.add(it) }
    }

    /** The pretend torch is lit whenever a fingertip frame is fed; there is nothing to switch. */
    override fun setFlash(flash: Flash) {
    }

    override fun setFrameProcessingFormat(format: Int) {
        this.format = format
    }

    override fun isOpened(): Boolean = opened

    override fun open() {
        if (opened) return
        opened = true
        openedAt = SystemClock.elapsedRealtime()
        manager = ByteBufferFrameManager(2, null).apply { setUp(format, Size(WIDTH, HEIGHT), Angles()) }
        val options = RearCameraOptions()
        // Like the device, open() returns first and the listeners hear of the camera afterwards.
        handler.post { if (opened) listeners.toList().forEach { it.onCameraOpened(options) } }
        handler.postDelayed(feed, FRAME_MS)
    }

    override fun close() {
        if (!opened) return
        opened = false
        handler.removeCallbacks(feed)
        manager?.release()
        manager = null
        listeners.toList().forEach { it.onCameraClosed() }
    }

    override fun destroy() {
        close()
    }

    private fun sendFrame() {
        val now = SystemClock.elapsedRealtime()
        val y = source.luma(now - openedAt).coerceIn(0, 255).toByte()
        val data = ByteArray(WIDTH * HEIGHT * 3 / 2)
        data.fill(y, 0, WIDTH * HEIGHT)
        var i = WIDTH * HEIGHT
        while (i < data.size) {
            data[i] = V.toByte()
            data[i + 1] = U.toByte()
            i += 2
        }
        val frame = manager?.getFrame(data, now) ?: return
        processors.toList().forEach { it.process(frame) }
        frame.release()
    }

    /** What the pretend device offers: the rear camera, torch on and off. */
    private class RearCameraOptions : CameraOptions() {
        init {
            supportedFacing.add(Facing.BACK)
            supportedFlash.add(Flash.OFF)
            supportedFlash.add(Flash.TORCH)
        }
    }

    companion object {
        private const val WIDTH = 32
        private const val HEIGHT = 24
        private const val FRAME_MS = 33L
        // Chroma of red light through a fingertip: V (red difference) high, U (blue difference) low.
        private const val V = 180
        private const val U = 111

        /** Luma of a lit fingertip with a pulse of [bpm] beats per minute. */
        private fun pulse(bpm: Double) = FrameSource { ms -> (150 + 12 * sin(2 * PI * bpm / 60.0 * ms / 1000.0)).toInt() }
    }
}
