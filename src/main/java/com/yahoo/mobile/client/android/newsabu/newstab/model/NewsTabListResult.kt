package com.yahoo.mobile.client.android.newsabu.newstab.model

/**
 * reconstructTabs defaults to false, so a full rebuild must be asked for explicitly.
 */
data class NewsTabListResult (
        val tabList: NewsTabList,
        // flag indicate whether recreate the view of all tabs
        val reconstructTabs: Boolean = false
)
