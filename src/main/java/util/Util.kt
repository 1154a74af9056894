/*
 * One single-method functional interface, so a Kotlin lambda can be passed wherever a Callback is
 * taken.
 */
package util

/** Run on the handler's thread once an audio track is released. */
fun interface Callback {
    fun onComplete()
}
