/*
 * Sends three events through a Runtime that has one console backend and an executor that runs
 * tasks at once. The test shows that a context naming an unregistered backend, like "missing"
 * here, is logged and not delivered.
 */
package example

import app.tasks.TaskRunnable
import backend.Backend
import delivery.Context
import delivery.Event
import delivery.PreparedEvent
import java.util.concurrent.Executor
import scheduling.Runtime

fun main() {
    val backend = object : Backend {
        override fun prepare(event: Event) = PreparedEvent(event)

        override fun deliver(prepared: PreparedEvent) = println("delivered: " + prepared.event.payload)
    }
    // The executor runs each task on the calling thread, so each delivery prints before run
    // returns.
    val runtime = Runtime(mapOf("console" to backend), Executor { it.run() })
    TaskRunnable(runtime, Context("console"), null, Event("hello")).run()
    TaskRunnable(runtime, Context("console"), null, Event("world")).run()
    TaskRunnable(runtime, Context("missing"), null, Event("lost")).run()
}
