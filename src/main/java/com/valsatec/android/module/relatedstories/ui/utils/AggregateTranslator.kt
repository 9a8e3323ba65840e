package com.valsatec.android.module.relatedstories.ui.utils

import java.io.IOException
import java.io.Writer

/**
 * Executes a sequence of translators one after the other. Execution ends whenever the first translator consumes codepoints from the input.
 *
 */
class AggregateTranslator : CharSequenceTranslator {
private val translators: Array<out CharSequenceTranslator>?

    /**
     * Specify the translators to be used at creation time.
     *
     * @param translators CharSequenceTranslator array to aggregate
     */
    constructor(vararg translators: CharSequenceTranslator) {
        // The array is copied, so later changes to the caller's vararg array cannot alter which
        // translators run.
        this.translators = cloneArray(translators)
    }

    /**
     * The first translator to consume codepoints from the input is the 'winner'. Execution stops with the number of consumed codepoints being returned. {@inheritDoc}
     */
    @Throws(IOException::class)
    override fun translate(
        input: CharSequence,
        index: Int,
        out: Writer
    ): Int {
        // Order matters: when several translators could match at the same index, the earliest one
        // wins. A result of 0 means none of them matched.
        if (translators != null) for (translator in translators) {
            val consumed =
                translator.translate(input, index, out)
            if (consumed != 0) {
                return consumed
            }
        }
        return 0
    }


    companion object {
        fun <T> cloneArray(
            array: Array<out T>?
        ): Array<out T>? {
            return if (array == null) {
                null
            } else {
                array.copyOf()
            }        }    }
}
