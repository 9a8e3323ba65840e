package com.valsatec.android.module.relatedstories.ui.utils

import java.io.IOException
import java.io.StringWriter
import java.io.Writer

/**
 * Translates text, one codepoint position at a time.
 * Subclasses are required to implement the <code>translate</code> method.
 * Helper methods are supplied to assist in that implementation.
 *
 */
abstract class CharSequenceTranslator {
    @Throws(IOException::class)
    abstract fun translate(
        input: CharSequence,
        index: Int,
        out: Writer
    ): Int

    /**
     * Helper method to create a merger of this translator, and another
     * translator.
     *
     * @param translators CharSequenceTranslator array to aggregate
     * @return The aggregate translator
     */

    fun with(
        vararg translators: CharSequenceTranslator
    ): CharSequenceTranslator {
        val newArray =
            arrayOfNulls<CharSequenceTranslator?>(
                translators.size + 1
            )
        newArray[0] = this
        System.arraycopy(
            translators,
            0,
            newArray,
            1,
            translators.size
        )
        // requireNoNulls holds here because slot 0 is this and every other slot is filled from the
        // non-null vararg array.
        return AggregateTranslator(*newArray.requireNoNulls())
    }

    @Throws(IOException::class)
    fun translate(
        input: CharSequence?,
        out: Writer?
    ) {
        require(out != null) {
            ("The Writer must not be null")
        }
        if (input == null) {
            return
        }
        var pos = 0
        val len = input.length
        while (pos < len) {
            val consumed =
                translate(input, pos, out)
            // When nothing matched, the codepoint is copied unchanged. A surrogate pair such as an
            // emoji moves pos on by two chars, not one.
            if (consumed == 0) {
                val chars = Character.toChars(Character.codePointAt(input, pos))
                out.write(chars)
                pos += chars.size
                continue
            }
            // contract with translators is that they have written the correct number of chars
            for (pt in 0 until consumed) {
                // consumed counts codepoints, not chars, so each step advances pos by one or two
                // chars depending on the codepoint at pos.
                pos += Character.charCount(Character.codePointAt(input, pos))
            }
        }
    }

    /**
     * Translates the input into a new string.
     *
     * @param input CharSequence that is being translated
     * @return String output of translation
     */
    fun translate(input: CharSequence?): String? {
        if (input == null) {
            return null
        }
        return try {
            val sw =
                StringWriter(input.length * 2)
            translate(input, sw)
            sw.toString()
        } catch (ioe: IOException) {
            // IOException is checked, so it is rethrown unchecked and callers of this overload
            // need not handle it.
            throw RuntimeException(ioe)
        }
    }
}
