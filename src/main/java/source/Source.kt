/*
 * Source ids, an empty Result, and SourceTask, which sends an already prepared event to its
 * backend when run.
 */
package source

import delivery.Context
import delivery.PreparedEvent
import scheduling.Runtime

class Source {
    class Id
}

class Result

/** Kind 2 delivers the prepared event through the backend that the context names. */
class SourceTask(
    @JvmField val runtime: Runtime,
    @JvmField val context: Context,
    @JvmField val prepared: PreparedEvent,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        // getValue throws NoSuchElementException when the context names no registered backend; any
        // kind other than 2 does nothing.
        if (kind == 2) runtime.backends.getValue(context.backendName()).deliver(prepared)
    }
}
