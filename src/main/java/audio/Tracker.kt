/*
 * Tracker holds a sink for a format and its decoder evaluation, and a Route that points back to
 * it.
 */
package audio

import format.Format
import java.util.function.BiConsumer
import player.DecoderEvaluation

class Tracker(@JvmField val sink: BiConsumer<Format, DecoderEvaluation>) {
    @JvmField
    val route = Route(this)

    class Route(@JvmField val tracker: Tracker)
}
