package landaZo.core.utils

import java.util.Locale
import javax.inject.Inject

/**
 * Formats counts for display.
 */
class FormatHelper @Inject constructor() {

    /**
     * Rounds large counts to a metric prefix with [decimals] digits after the point, e.g. 950 stays
     * "950", 1234 gives "1K" with 0 decimals and "1.2K" with 1, 2500000 gives "2.5M" with 1.
     */
    fun roundedMetricPrefixFormat(count: Int, decimals: Int): String {
        val prefixes = arrayOf("K", "M", "B")
        var value = count.toDouble()
        var prefix = -1
        while (Math.abs(value) >= 1000 && prefix < prefixes.size - 1) {
            value /= 1000
            prefix++
        }
        if (prefix < 0) return count.toString()
        val text = String.format(Locale.US, "%.${decimals}f", Math.floor(value * Math.pow(10.0, decimals.toDouble())) / Math.pow(10.0, decimals.toDouble()))
        return (if ('.' in text) text.trimEnd('0').trimEnd('.') else text) + prefixes[prefix]
    }
}
