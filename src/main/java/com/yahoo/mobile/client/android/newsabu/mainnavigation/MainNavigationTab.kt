package com.yahoo.mobile.client.android.newsabu.mainnavigation

import com.yahoo.mobile.client.android.abu.common.app.NewsAppMainTab

/**
 * One tab of the bottom navigation; [id] is the tag of its fragment.
 */
data class MainNavigationTab(
    val tab: NewsAppMainTab,
    val id: String = tab.name,
    val navigationResId: Int,
    val iconResId: Int,
    val titleResId: Int,
    val pageUuid: String,
    val spaceId: Long,
)
