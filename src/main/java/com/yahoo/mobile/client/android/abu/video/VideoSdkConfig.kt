/*
 * Holds three values, two strings and an Int, as an immutable data class.
 */
package com.yahoo.mobile.client.android.abu.video

data class VideoSdkConfig(
    val siteId: String,
    val devType: String,
    val yvapId: Int
)
