/*
 * Builds duration labels for the player from millisecond values, and from seconds for the audio
 * total. Each millisecond formatter uses formatDuration and adds its own prefix or separator.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.content.Context
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.ui.R
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Formats the duration for the player
 */
@InternalApi
object TimeFormatUtil {


    /**
     * For example, 3,725,000 ms gives hours 1, minutes 62 − 60 = 2 and seconds 3725 % 60 = 5, so
     * the result is "1:02:05". A value of 125,000 ms has no hour part and gives "02:05".
     */
    private fun formatDuration(duration: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(duration)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - (hours * 60)
        val seconds: Long = (TimeUnit.MILLISECONDS.toSeconds(duration) % 60)

        val hoursPrefix = if (hours > 0) hours.toString() + ":" else ""

        return hoursPrefix + String.format("%02d:%02d", minutes, seconds)
    }

    @JvmStatic
    fun formatLiveTime(currentTimeMillis: Long, maxTimeMillis: Long): String {
        // Differences under 4 ms return an empty string. Otherwise the distance behind the maximum
        // is shown with a leading "-".
        return if (abs(currentTimeMillis - maxTimeMillis) < 4) {
            ""
        } else {
            "-" + formatDuration(abs(maxTimeMillis - currentTimeMillis))
        }
    }

    @JvmStatic
    fun formatRemainingTimeVideo(timeInMillis: Long, maxTimeMillis: Long): String {
        // A position of zero or less shows "00:00" and ignores the maximum.
        return if (timeInMillis <= 0) {
            "00:00"
        } else formatDuration(timeInMillis) + " / " + formatDuration(maxTimeMillis)
    }

    @JvmStatic
    fun formatRemainingTimeAudio(currentTimeMillis: Long, maxTimeMillis: Long): String {
        return if (currentTimeMillis <= 0) {
            ""
        } else "- " + formatDuration(maxTimeMillis - currentTimeMillis)
    }

    @JvmStatic
    fun formatTotalTimeAudio(durationSeconds: Long, context: Context): String {
        var hours = TimeUnit.SECONDS.toHours(durationSeconds)
        var minutes = TimeUnit.SECONDS.toMinutes(durationSeconds) - (hours * 60)
        val seconds: Long = durationSeconds - (minutes * 60)

        if (hours > 0) {
            if (hours == 0L) {
                hours++
            } else if (minutes > 30) {
                hours++
            }
            return "$hours " + context.resources.getString(R.string.total_duration_hours)
        }
        // Rounds the minutes up when the seconds are over 30, and shows at least 1. For example,
        // 150 s gives 2 minutes and 155 s gives 3. With an hour or more, minutes over 30 round the
        // hour up.
        if (minutes == 0L) {
            minutes++
        } else if (seconds > 30) {
            minutes++
        }
        return "$minutes " + context.resources.getString(R.string.total_duration_mins)
    }
}
