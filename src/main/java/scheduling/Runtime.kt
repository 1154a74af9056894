/*
 * Maps backend names to backends and names the executor that deliveries run on. It also holds one
 * logger shared by all runtimes, where the test shows unknown backends and failed prepares
 * reported.
 */
package scheduling

import backend.Backend
import java.util.concurrent.Executor
import java.util.logging.Logger

class Runtime(@JvmField val backends: Map<String, Backend>, @JvmField val scheduler: Executor) {
    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger(Runtime::class.java.name)
    }
}
