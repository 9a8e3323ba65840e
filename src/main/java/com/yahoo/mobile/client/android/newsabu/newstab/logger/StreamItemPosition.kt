package com.yahoo.mobile.client.android.newsabu.newstab.logger

/**
 * Where a stream item sits: the index of its widget in the tab, and its index inside that widget
 * (-1 for widgets whose items are not counted one by one).
 */
data class StreamItemPosition(
    val widgetPosition: Int,
    val innerItemPosition: Int,
)
