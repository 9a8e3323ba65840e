package com.yahoo.mobile.client.android.newsabu.notification

/**
 * One message kept for the message box.
 */
data class MessageInfo(
    val category: String?,
    val label: String,
    val title: String,
    val description: String,
    val rivendellId: String,
    val source: String?
)
