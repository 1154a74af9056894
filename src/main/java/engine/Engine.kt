/*
 * An empty envelope, and a sender that wraps a receiver taking a value and a media source id.
 */
package engine

import pipeline.MediaSource

class Envelope

class Sender(@JvmField val receiver: Receiver) {
    fun interface Receiver {
        fun send(value: Any?, id: MediaSource.Id)
    }
}
