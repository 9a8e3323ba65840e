package com.valsatec.android.module.relatedstories.ui.utils

import org.apache.commons.lang3.text.translate.EntityArrays

internal object StringUtils {
    /**
     * Unescapes HTML 4 entities in the input.
     *
     * @param input the string to unescape
     * @return a new unescaped String
     */
    @JvmStatic
    fun unescapeHtml4(input: String): String? {
        // A non-null input always gives a non-null result, because translate returns null only for
        // null input.
        return UNESCAPE_HTML4.translate(input)
    }

    /**
     * Turns each String row into an Array<CharSequence> so it can be spread into
     * LookupTranslator's vararg.
     */
    private fun toCharSequenceArrays(array: Array<Array<String>>) =
        array.map { it.map { it as CharSequence }.toTypedArray() }.toTypedArray()

    /**
     * Translator object for unescaping HTML version 4.0 entities.
     */
    @JvmField
    val UNESCAPE_HTML4: CharSequenceTranslator = AggregateTranslator(
            LookupTranslator(*toCharSequenceArrays(EntityArrays.BASIC_UNESCAPE())),
            LookupTranslator(*toCharSequenceArrays(EntityArrays.APOS_UNESCAPE())),
            LookupTranslator(*toCharSequenceArrays(EntityArrays.ISO8859_1_UNESCAPE())),
            LookupTranslator(*toCharSequenceArrays(EntityArrays.HTML40_EXTENDED_UNESCAPE())),
            NumericEntityUnescaper()
        )
}
