/*
 * Replaces text at one position with a mapped value, using the longest key from a table of
 * two-element key/value arrays that matches there. The init block fills the map and records the
 * shortest and longest key lengths, and translate tries substring lengths between those bounds
 * from longest down. The returned count is the number of chars matched, or 0 when no key matches.
 */
package com.valsatec.android.module.relatedstories.ui.utils

import java.io.IOException
import java.io.Writer

class LookupTranslator(vararg lookup: Array<CharSequence>) :
    CharSequenceTranslator() {
    private val lookupMap =
        HashMap<String, CharSequence>()
    private val shortest: Int
    private val longest: Int

    /**
     * For a duplicate key, the later pair replaces the earlier one. With no pairs, shortest stays
     * Int.MAX_VALUE and longest stays 0, so translate always returns 0.
     */
    init {
        var _shortest = Int.MAX_VALUE
        var _longest = 0
        for (seq in lookup) {
            lookupMap.put(
                seq[0].toString(),
                seq[1]
            )
            val sz = seq[0].length
            if (sz < _shortest) {
                _shortest = sz
            }
            if (sz > _longest) {
                _longest = sz
            }
        }
        shortest = _shortest
        longest = _longest
    }

    @Throws(IOException::class)
    override fun translate(
        input: CharSequence,
        index: Int,
        out: Writer
    ): Int {
        var max =
            longest
        // Keeps the substring inside the input; with longest 8, length 10 and index 5, max becomes
        // 5.
        if (index + longest > input.length) {
            max = input.length - index
        } // descend so as to get a greedy algorithm
        run {
            var i =
                max
            while (i >= shortest) {
                val subSeq =
                    input.subSequence(
                        index,
                        index + i
                    )
                val result =
                    lookupMap[subSeq.toString()]
                if (result != null) {
                    out.write(result.toString())
                    return i
                }
                i--
            }
        }
        return 0
    }
}
