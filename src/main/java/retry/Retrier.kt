/*
 * Retrier only holds a Worker.Route; the test shows kind 9 reaching the worker's onAudioFormat
 * through it.
 */
package retry

import workers.Worker

class Retrier(@JvmField val route: Worker.Route)
