/*
 * Turns Unix timestamps given in seconds into display strings: absolute dates in the configuration
 * locale, an optional short time-zone suffix, and relative elapsed or updated labels taken from
 * string resources. Each method multiplies the seconds by 1000, or divides the current millisecond
 * clock by 1000, before it formats or compares, so callers must pass seconds, not milliseconds.
 * Relative labels are measured against System.currentTimeMillis() at call time, so they go stale
 * unless recomputed.
 */
package com.valsatec.article.ui.utils

import android.content.Context
import android.text.format.DateUtils
import com.valsatec.article.ui.R
import com.valsatec.article.ui.extensions.getDefaultLocale
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

/**
 * Utility class provides DateTime formatting method.
 *
 */
object DateTimeUtils {
    const val DEFAULT_DATE_TIME_PATTERN = "MMM. d, yyyy h:mm aa"
    const val SPORTS_NEWS_DATE_TIME_PATTERN = "EE, MMM d, yyyy, h:mm aa"

    /**
     * True only when the timestamp is positive and strictly earlier than the current second; zero,
     * negative and future values return false.
     */
    fun isValidTime(timeSeconds: Long): Boolean {
        return timeSeconds in 1..<System.currentTimeMillis() / 1000 && max(System.currentTimeMillis() - timeSeconds * 1000, 0) > 0
    }
    /**
     * Formats the date alone with full weekday and month names and no time of day; returns an
     * empty string if formatting throws IllegalStateException.
     */
    fun accessibleFormattedTime(context: Context, timeSeconds: Long): String {
        val configuration = context.resources.configuration
        val locale = getDefaultLocale(configuration)
        var timeStr: String = ""
        try {
            val format = SimpleDateFormat("EEEE, MMMM dd, yyyy", locale)
            timeStr = format.format(Date(timeSeconds * 1000))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        return timeStr
    }
    /**
     * Formats with the given pattern in the configuration locale, then appends the time-zone
     * suffix when appendTimeZone is true; returns an empty string if IllegalStateException is
     * thrown.
     */
    fun formattedTime(
        context: Context,
        timeSeconds: Long,
        pattern: String = DEFAULT_DATE_TIME_PATTERN,
        appendTimeZone: Boolean = false
    ): String {
        var timeStr = ""
        try {
            val configuration = context.resources.configuration
            val locale = getDefaultLocale(configuration)
            val timeZoneSuffix = getTimeZoneSuffix(locale, appendTimeZone)
            val format = SimpleDateFormat(pattern, locale)
            val time = format.format(Date(timeSeconds * 1000))
            timeStr = "$time$timeZoneSuffix"
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        return timeStr
    }
    private fun getTimeZoneSuffix(locale: Locale, appendTimeZone: Boolean): String {
        return if (!appendTimeZone) {
            ""
        } else {
            // Uses the device default zone and whether daylight time is in effect now, not at the
            // formatted timestamp, so the label follows the current season.
            val timeZone = TimeZone.getDefault()
            val timeZoneLabel = timeZone.getDisplayName(timeZone.inDaylightTime(Date()), TimeZone.SHORT, locale)
            // Three-letter labels keep only their first and third letters, e.g. "EST" becomes "
            // ET"; longer labels such as "GMT+05:30" are appended whole after a space.
            if (timeZoneLabel.length == 3) {
                val letterDDate = timeZoneLabel[0]
                val letterTDate = timeZoneLabel[2]
                return " $letterDDate$letterTDate"
            } else {
                return " $timeZoneLabel"
            }
        }
    }
    internal fun elapsedTimeFromNowWithShortDisplay(context: Context, timeSeconds: Long): String {
        val resources = context.resources
        // Clamped at zero, so a future timestamp shows as zero seconds instead of a negative
        // count.
        val elapsedTimeMillis = max(System.currentTimeMillis() - timeSeconds * 1000, 0)

        // Picks the largest unit that fits and truncates, e.g. 5,400,000 ms (90 minutes) falls in
        // the hours branch and shows 1.
        return when {
            elapsedTimeMillis >= DateUtils.DAY_IN_MILLIS -> String.format(
                resources.getString(R.string.article_ui_sdk_related_elapsed_time_days),
                (elapsedTimeMillis / DateUtils.DAY_IN_MILLIS).toInt().toString()
            )
            elapsedTimeMillis >= DateUtils.HOUR_IN_MILLIS -> String.format(
                resources.getString(R.string.article_ui_sdk_related_elapsed_time_hours),
                (elapsedTimeMillis / DateUtils.HOUR_IN_MILLIS).toInt().toString()
            )
            elapsedTimeMillis >= DateUtils.MINUTE_IN_MILLIS -> String.format(
                resources.getString(R.string.article_ui_sdk_related_elapsed_time_minutes),
                (elapsedTimeMillis / DateUtils.MINUTE_IN_MILLIS).toInt().toString()
            )
            else -> String.format(
                resources.getString(R.string.article_ui_sdk_related_elapsed_time_seconds),
                (elapsedTimeMillis / 1000).toInt().toString()
            )
        }
    }
    internal fun getStringForUpdatedTime(updated: Long, context: Context): String? {
        if (updated == 0L) {
            return null
        }

        // Whole minutes since the update, never below 1; e.g. 125 seconds gives 2.
        val refreshedMinutes = ((System.currentTimeMillis() / 1000 - updated) / 60).coerceAtLeast(1).toInt()
        // Elapsed seconds are clamped at zero, so a future update time reads as just now; from
        // 3661 seconds on no label is produced and null is returned.
        val isMin = max(System.currentTimeMillis() / 1000 - updated, 0).let {
            when {
                 it <= 59 -> context.getString(R.string.article_ui_sdk_updated_just_now)
                 it <= 3599 -> { // display so many min ago, between 1 and 59 min
                     context.resources.getString(R.string.article_ui_sdk_updated_min_ago, refreshedMinutes)
                 }

                 (it in 3600..<3661) -> { // display 1 hr ago
                     context.resources.getString(R.string.article_ui_sdk_updated_hour_ago)
                 }

                 else -> null // null display then
           }
        }
        return isMin
    }
}
