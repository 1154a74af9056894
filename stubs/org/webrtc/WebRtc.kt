// Stand-in for WebRTC's renderers and frames (kinds 22, 23): no EGL or video encoding is rebuilt.
package org.webrtc

import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch

class EglRenderer {
    @JvmField val frameListeners = ArrayList<FrameListener>()

    interface FrameListener

    companion object {
        fun e(renderer: EglRenderer, latch: CountDownLatch, listener: FrameListener) {
            renderer.frameListeners.remove(listener)
            latch.countDown()
        }
    }
}

class VideoFrame {
    @JvmField var released = false

    /**
     * Only sets a flag here; in WebRTC, release drops a reference and frees the buffer when the
     * count reaches zero.
     */
    fun release() {
        released = true
    }

    class I420Buffer(@JvmField val dataY: ByteBuffer, @JvmField val dataU: ByteBuffer, @JvmField val dataV: ByteBuffer)
}

class VideoFileRenderer(@JvmField val output: OutputStream) {
    companion object {
        fun d(renderer: VideoFileRenderer, buffer: VideoFrame.I420Buffer, frame: VideoFrame) {
            for (plane in arrayOf(buffer.dataY, buffer.dataU, buffer.dataV)) {
                val bytes = ByteArray(plane.remaining())
                plane.duplicate().get(bytes)
                renderer.output.write(bytes)
            }
            frame.release()
        }
    }
}
