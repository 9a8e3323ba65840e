/*
 * Formats a past timestamp as a relative span ("x minutes ago" style) while it is recent, or as a
 * date string once it is older than the clamped transition.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.content.Context
import android.text.format.DateUtils
import kotlin.math.max
import kotlin.math.min

object TimeUtils {
    fun getRelativeDateTimeString(
        c: Context?,
        time: Long,
        minResolution: Long,
        transitionResolution: Long,
        flags: Int
    ): CharSequence {
        val now = System.currentTimeMillis()
        val duration = now - time
        // Transition resolution is clamped between one day and one week
        return if (duration < min(DateUtils.WEEK_IN_MILLIS, max(transitionResolution, DateUtils.DAY_IN_MILLIS))) {
            // Because of the clamp, a transition of one week lets a three-day-old time still get a
            // relative span.
            DateUtils.getRelativeTimeSpanString(time, now, minResolution, flags)
        } else {
            DateUtils.getRelativeTimeSpanString(c, time, false)
        }
    }
}
