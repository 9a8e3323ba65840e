package com.yahoo.mobile.client.android.abu.tv.liveschedule.adapter.adapterdata

import com.yahoo.mobile.client.android.abu.tv.model.Image

/**
 * Rows of the live schedule list.
 */
internal sealed class LiveScheduleAdapterData

/**
 * A video that is live now, with its program's title and the current viewer count.
 */
internal data class LiveScheduleCurrentLiveData(
    val videoImage: Image,
    val programTitle: String,
    val videoTitle: String,
    val viewNumber: Int
) : LiveScheduleAdapterData()

/**
 * An upcoming video. The start date and time are in local time; a zero year, month or day means
 * the schedule is unknown. startDateMonth runs from 1 to 12 and startTimeHour from 0 to 23.
 */
internal data class LiveScheduleScheduledData(
    val videoImage: Image,
    val programTitle: String,
    val videoTitle: String,
    val startDateYear: Int,
    val startDateMonth: Int,
    val startDateDayOfMonth: Int,
    val startTimeHour: Int,
    val startTimeMinute: Int
) : LiveScheduleAdapterData()
