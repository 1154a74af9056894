/*
 * A callback for a format and its decoder evaluation; Dispatcher only holds one such listener.
 */
package render

import format.Format
import player.DecoderEvaluation

fun interface FormatListener {
    fun onFormat(format: Format, evaluation: DecoderEvaluation)

    class Dispatcher(@JvmField val listener: FormatListener)
}
