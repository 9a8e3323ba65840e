/*
 * Builds the view-count and relative-time text for items, plus number shortening and timestamp
 * parsing helpers. formatViewersDate starts from the phrase returned by formatViewers and, for
 * items that are not live, appends a separator and a relative time from TimeUtils. formatViewers
 * picks one of four string resources: live or not, and shortened or full. shortenNumberString
 * divides by a threshold and appends a unit; both come from the default locale's language, which
 * gives 10000 for Chinese and 1000 otherwise. transformZonedDateTimeToData tries three date
 * patterns in order and returns null if none parses.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.content.Context
import android.text.format.DateUtils
import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.share.logging.Log
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StringFormatUtils {

    private const val TAG = "StringFormatUtils"

    private const val SHORTEN_THRESHOLD_TW = 10000
    private const val SHORTEN_THRESHOLD_DEFAULT = 1000

    @JvmStatic
    @JvmOverloads
    fun formatViewersDate(
        context: Context,
        viewCounts: Int,
        time: Long,
        isLive: Boolean,
        shortenViewCountNumber: Boolean = true
    ): String {
        // The builder starts with the formatViewers phrase, which is empty when viewCounts is zero
        // or negative.
        val viewerString = StringBuilder(
            formatViewers(
                context,
                viewCounts,
                isLive,
                shortenViewCountNumber
            )
        )
        if (!isLive) {
            // The dot separator is added only when a count phrase comes before it, so with zero
            // views the relative time stands alone.
            if (viewCounts > 0) {
                viewerString.append(context.getString(R.string.common_dot))
            }
            // time is in seconds and is converted to milliseconds here; items older than about a
            // week get a date instead of a relative span.
            val relativeTime = TimeUtils.getRelativeDateTimeString(
                context,
                time * 1000,
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE
            )
            viewerString.append(relativeTime)
        }
        return viewerString.toString()
    }

    @JvmStatic
    fun formatViewers(
        context: Context,
        viewCounts: Int,
        isLive: Boolean,
        shortenViewCountNumber: Boolean
    ): String {
        val viewerString = StringBuilder()
        val locale = Locale.getDefault()
        val threshold = getShortenThreshold(locale)
        if (!isLive) {
            if (viewCounts > 0) {
                // For example, in an English locale 2,500 views becomes "2.5" plus the thousand
                // unit and the watch-count text, while 999 views goes through common_viewed_count.
                // If shortenViewCountNumber is false, the full count is always used.
                if (shortenViewCountNumber && viewCounts >= threshold) {
                    viewerString.append(
                        shortenNumberString(
                            context,
                            viewCounts
                        )
                    )
                    viewerString.append(context.getString(R.string.common_watch_count))
                } else {
                    viewerString.append(
                        context.getString(
                            R.string.common_viewed_count,
                            viewCounts
                        )
                    )
                }
            }
        } else {
            // This is the live branch; it mirrors the branch above but uses the watch-together and
            // concurrent-viewer resources.
            if (viewCounts > 0) {
                if (shortenViewCountNumber && viewCounts >= threshold) {
                    viewerString.append(
                        shortenNumberString(
                            context,
                            viewCounts
                        )
                    )
                    viewerString.append(context.getString(R.string.common_watch_together_count))
                } else {
                    viewerString.append(
                        context.getString(
                            R.string.common_concurrent_viewer,
                            viewCounts
                        )
                    )
                }
            }
        }
        return viewerString.toString()
    }

    @JvmStatic
    private fun getShortenThreshold(locale: Locale): Int {
        // Only the language is compared, so every Chinese locale, whatever its region, uses
        // SHORTEN_THRESHOLD_TW.
        return if (locale.language == Locale.CHINESE.language) {
            SHORTEN_THRESHOLD_TW // 10,000
        } else {
            SHORTEN_THRESHOLD_DEFAULT // 1,000
        }
    }

    @JvmStatic
    private fun getShortenUnit(context: Context, locale: Locale): String {
        return if (locale.language == Locale.CHINESE.language) {
            context.getString(R.string.common_ten_thousand)
        } else {
            context.getString(R.string.common_thousand_k)
        }
    }

    @JvmStatic
    fun separateFormat(counts: Number): String {
        // Groups digits with no decimals, using the default locale's symbols; toLong truncates
        // fractional Numbers, so 1234.9 becomes "1,234".
        val formatter = DecimalFormat("###,###,###,###,###")
        return formatter.format(counts.toLong())
    }

    @JvmStatic
    fun shortenNumberString(context: Context, counts: Number): String {
        val locale = Locale.getDefault()
        val threshold = getShortenThreshold(locale)
        val shortenUnit = getShortenUnit(context, Locale.getDefault())

        // Counts below the threshold are not shortened and fall back to plain grouped digits.
        return if (counts.toLong() >= threshold) {
            DecimalFormat("###,###,###,###,###.0").run {
                // FLOOR keeps exactly one decimal without rounding up, so 12,399 / 1000 = 12.399
                // gives "12.3" and 15,678 / 10000 gives "1.5". The ".0" in the pattern forces a
                // decimal even for round values, so 12,000 gives "12.0".
                roundingMode = RoundingMode.FLOOR
                val shortened = BigDecimal.valueOf(counts.toDouble())
                    .divide(BigDecimal.valueOf(threshold.toLong()))
                "${format(shortened)}$shortenUnit"
            }
        } else {
            separateFormat(counts)
        }
    }

    @JvmStatic
    fun transformZonedDateTimeToData(zonedDateTime: String): Date? {
        // The order matters: a string with fractional seconds fails the first pattern and is tried
        // against the later ones. The first successful parse is returned.
        val candidateFormats = listOf(
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH),
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH),
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SX", Locale.ENGLISH)
        )

        var exception: ParseException? = null
        for (format in candidateFormats) {
            try {
                return format.parse(zonedDateTime)
            } catch (e: ParseException) {
                // use exception for debugging.
                exception = e
            }
        }

        // Only the last pattern's failure is logged.
        if (exception != null) {
            Log.e(TAG, "failed to parse with exception: $exception")
        }

        return null
    }
}
