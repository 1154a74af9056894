/*
 * Two-step delivery contract: prepare turns an event into a PreparedEvent, and deliver sends it.
 */
package backend

import delivery.Event
import delivery.PreparedEvent

interface Backend {
    fun prepare(event: Event): PreparedEvent

    fun deliver(prepared: PreparedEvent)
}
