/*
 * Groups one program's title and uuid with the videos listed under it.
 */
package com.yahoo.mobile.client.android.abu.tv.liveschedule.model

internal data class Program(
    val title: String,
    val uuid: String,
    val videos: List<ProgramVideo>
)
