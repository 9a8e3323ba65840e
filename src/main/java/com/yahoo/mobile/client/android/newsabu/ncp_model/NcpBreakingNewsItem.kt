/*
 * One parsed breaking-news entry, with an optional link URL and content id.
 */
package com.yahoo.mobile.client.android.newsabu.ncp_model

data class NcpBreakingNewsItem(
    val title: String,
    val label: String,
    val severity: BreakingNewsSeverity,
    val linkUrl: String?,
    val contentId: String?,
)
