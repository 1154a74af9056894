/*
 * Holders for delivery: a context naming a backend, an event payload, and the prepared event.
 */
package delivery

class Context(private val backendName: String) {
    fun backendName() = backendName
}

class Event(@JvmField val payload: Any?)

class PreparedEvent(@JvmField val event: Event)
