package com.valsatec.mobile.client.android.opss.util

import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

/** Formats rates and sizes for the OPSS overlay. */
object BitrateHelper {

    /**
     * [count] with a unit prefix, one decimal: with [si] steps of 1000 (k, M, G...), else of 1024
     * (Ki, Mi, Gi...); the unit is "b" when [bits] (the count is in bits), else "B". For example
     * 1500000 (si, bits) gives "1.5 Mb"; counts below one step keep no prefix ("999 b").
     */
    @JvmStatic
    fun humanReadableByteCount(count: Long, si: Boolean, bits: Boolean): String {
        val unit = if (si) 1000 else 1024
        val symbol = if (bits) "b" else "B"
        if (count < unit) return "$count $symbol"
        val exp = (ln(count.toDouble()) / ln(unit.toDouble())).toInt().coerceAtMost(6)
        val prefix = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + (if (si) "" else "i")
        return String.format(Locale.US, "%.1f %s%s", count / unit.toDouble().pow(exp), prefix, symbol)
    }
}
