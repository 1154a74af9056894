/*
 * Worker holds a dispatcher with separate video and audio format callbacks, and a Route back to
 * itself that holders such as Retrier keep. The test shows kind 8 picking the video callback and
 * kind 9 the audio one.
 */
package workers

import engine.Envelope
import records.Record

class Worker(@JvmField val dispatcher: Dispatcher) {
    @JvmField
    val route = Route(this)

    class Route(@JvmField val worker: Worker)

    interface Dispatcher {
        fun onVideoFormat(envelope: Envelope, record: Record)

        fun onAudioFormat(envelope: Envelope, record: Record)
    }
}
