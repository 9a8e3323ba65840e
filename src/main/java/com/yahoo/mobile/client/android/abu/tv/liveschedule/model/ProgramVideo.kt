package com.yahoo.mobile.client.android.abu.tv.liveschedule.model

import com.yahoo.mobile.client.android.abu.tv.model.Image

/**
 * One video of a program in the live schedule, as parsed from a "videos" item.
 * scheduledTime is the raw "scheduledTime" string of the schedule.
 */
internal data class ProgramVideo(
    val scheduledTime: String,
    val uuid: String,
    val title: String,
    val videoImage: Image,
    val viewNumber: Int,
    val isLive: Boolean
)
