/*
 * An empty decoder evaluation, and a sink forwarding a value with a source id.
 */
package player

import source.Source

class DecoderEvaluation

class Sink(@JvmField val delegate: Delegate) {
    fun interface Delegate {
        fun deliver(value: Any?, id: Source.Id)
    }
}
