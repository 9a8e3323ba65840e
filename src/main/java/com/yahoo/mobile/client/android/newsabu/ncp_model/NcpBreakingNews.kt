/*
 * Groups a list of NcpBreakingNewsItem values into one breaking-news value.
 */
package com.yahoo.mobile.client.android.newsabu.ncp_model

data class NcpBreakingNews(
    val items: List<NcpBreakingNewsItem>
)
