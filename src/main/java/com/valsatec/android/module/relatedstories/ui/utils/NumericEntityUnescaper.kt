/*
 * Writes the character that a numeric entity at the given index stands for and returns how many
 * input characters it used, or 0 when it reads no entity there.
 */
package com.valsatec.android.module.relatedstories.ui.utils

import java.io.Writer

/**
 * Translates numeric XML entities, decimal (&#38;#65;) or hex (&#38;#x41;), into their characters;
 * the closing semicolon is optional.
 */
class NumericEntityUnescaper : CharSequenceTranslator() {
    override fun translate(input: CharSequence, index: Int, out: Writer): Int {
        val seqEnd = input.length
        if (input[index] != '&' || index >= seqEnd - 2 || input[index + 1] != '#') return 0
        var start = index + 2
        var isHex = false
        if (input[start] == 'x' || input[start] == 'X') {
            start++
            isHex = true
            if (start == seqEnd) return 0
        }
        var end = start
        while (end < seqEnd && (input[end] in '0'..'9' || (isHex && (input[end] in 'a'..'f' || input[end] in 'A'..'F')))) end++
        if (end == start) return 0
        val entityValue = input.subSequence(start, end).toString().toIntOrNull(if (isHex) 16 else 10) ?: return 0
        // Values above 0xFFFF are written as a surrogate pair.
        if (entityValue > 0xFFFF) out.write(Character.toChars(entityValue)) else out.write(entityValue)
        val semiNext = end < seqEnd && input[end] == ';'
        // Counts "&#", the digits, the x and a semicolon: "&#x41;" gives 2 + 2 + 1 + 1 = 6.
        return 2 + (end - start) + (if (isHex) 1 else 0) + (if (semiNext) 1 else 0)
    }
}
