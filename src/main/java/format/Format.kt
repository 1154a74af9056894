/*
 * An empty format type, passed with a DecoderEvaluation to format listeners.
 */
package format

class Format
