// Stand-in for tika-core's ExternalParser, which has no member c (kind 21).
package org.apache.tika.parser.external

import java.io.InputStream
import java.util.regex.Pattern
import org.apache.tika.metadata.Metadata

/** Maps each extraction pattern to its metadata key. */
class ExternalParser(@JvmField val metadataPatterns: Map<Pattern, String>) {
    companion object {
        /** Adds a match's first group, or the whole match where it has none. */
        fun c(parser: ExternalParser, stream: InputStream, metadata: Metadata) {
            stream.bufferedReader().useLines { lines ->
                for (line in lines) {
                    for ((pattern, key) in parser.metadataPatterns) {
                        val matcher = pattern.matcher(line)
                        if (matcher.find()) metadata.add(key, matcher.group(if (matcher.groupCount() > 0) 1 else 0))
                    }
                }
            }
        }
    }
}
