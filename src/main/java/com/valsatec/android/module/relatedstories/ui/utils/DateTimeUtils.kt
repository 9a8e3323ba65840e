/*
 * Turns Unix timestamps given in seconds into display strings: two date formats in the
 * configuration's default locale, a relative "time ago" string built from string resources, and a
 * validity check. Each method multiplies the seconds by 1000 to get milliseconds before building a
 * Date or comparing with System.currentTimeMillis(). The methods share no state and can be called
 * in any order.
 */
package com.valsatec.android.module.relatedstories.ui.utils

import android.annotation.SuppressLint
import android.content.Context
import com.valsatec.android.module.relatedstories.R
import com.valsatec.android.module.relatedstories.extensions.getDefaultLocale
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Utilities for formatting date and time.
 */
internal object DateTimeUtils {
    /**
     * Full weekday and month names, for example "Monday, January 05, 2015". If formatting throws
     * IllegalStateException, the trace is printed and an empty string is returned.
     */
    fun accessibleFormattedTime(
        context: Context,
        timeSeconds: Long
    ): String {
        val configuration =
            context.resources.configuration
        val locale =
            configuration.getDefaultLocale()
        return try {
            val date = Date(timeSeconds * 1000)
            @SuppressLint("SimpleDateFormat") val simpleDateFormat =
                SimpleDateFormat(
                    "EEEE, MMMM dd, yyyy",
                    locale
                )
            simpleDateFormat.format(date)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns the time elapsed since the given time, in a short display format.
     *
     */
    fun elapsedTimeFromNowWithShortDisplay(
        context: Context,
        timeSeconds: Long
    ): String {
        val resources = context.resources
        val now = System.currentTimeMillis()
        // A timestamp in the future is clamped to 0 elapsed, so it ends in the seconds branch as
        // "0".
        val elapsedTimeMillis =
            Math.max(now - timeSeconds * 1000, 0)
        val MILLIS_PER_SECOND: Long = 1000
        val MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60
        val MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60
        val MILLIS_PER_DAY = MILLIS_PER_HOUR * 24
        // Units are tested from largest to smallest, and integer division truncates the count. For
        // example, 90,000,000 ms is at least 86,400,000, so the days template gets "1"; 7,200,000
        // ms reaches the hours branch with "2".
        return when {
            elapsedTimeMillis >= MILLIS_PER_DAY -> {
                String.format(
                    resources.getString(R.string.related_stories_module_sdk_elapsed_time_days),
                    (elapsedTimeMillis / MILLIS_PER_DAY).toInt().toString()
                )
            }
            elapsedTimeMillis >= MILLIS_PER_HOUR -> {
                String.format(
                    resources.getString(R.string.related_stories_module_sdk_elapsed_time_hours),
                    (elapsedTimeMillis / MILLIS_PER_HOUR).toInt().toString()
                )
            }
            elapsedTimeMillis >= MILLIS_PER_MINUTE -> {
                String.format(
                    resources.getString(R.string.related_stories_module_sdk_elapsed_time_minutes),
                    (elapsedTimeMillis / MILLIS_PER_MINUTE).toInt().toString()
                )
            }
            else -> {
                String.format(
                    resources.getString(R.string.related_stories_module_sdk_elapsed_time_seconds),
                    (elapsedTimeMillis / MILLIS_PER_SECOND).toInt().toString()
                )
            }
        }
    }

    /**
     * Same as accessibleFormattedTime but with abbreviated names, for example "Mon, Jan 05, 2015".
     */
    fun formattedTime(
        context: Context,
        timeSeconds: Long
    ): String {
        val configuration =
            context.resources.configuration
        val locale =
            configuration.getDefaultLocale()
        return try {
            val date = Date(timeSeconds * 1000)
            @SuppressLint("SimpleDateFormat") val simpleDateFormat =
                SimpleDateFormat(
                    "EE, MMM dd, yyyy",
                    locale
                )
            simpleDateFormat.format(date)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            ""
        }
    }

    fun isValidTime(timeSeconds: Long): Boolean {
        // Rejects zero, negative values and any time at or after the current second.
        if (timeSeconds <= 0 || timeSeconds >= System.currentTimeMillis() / 1000) {
            return false
        }
        val now = System.currentTimeMillis()
        val elapsedTimeMillis =
            Math.max(now - timeSeconds * 1000, 0)
        return elapsedTimeMillis > 0
    }
}
