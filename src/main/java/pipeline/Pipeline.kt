/*
 * Media source ids, and a transport that processes a value pair together with a Result.
 */
package pipeline

import source.Result

class MediaSource {
    class Id
}

fun interface Transport {
    fun process(first: Any?, second: Any?, result: Result)

    class Pair(@JvmField val first: Any?, @JvmField val second: Any?)
}
