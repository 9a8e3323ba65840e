/*
 * Holds one day's programs, and isToday compares the two date strings exactly.
 */
package com.yahoo.mobile.client.android.abu.tv.liveschedule.model

internal data class LiveSchedule(
    val todayDate: String,
    val scheduleDate: String,
    val programList: List<Program>
) {
    val isToday = scheduleDate == todayDate
}
