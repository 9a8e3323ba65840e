package com.yahoo.mobile.client.android.newsabu.sidebar

/**
 * The groups of the sidebar menu, in the order they are shown.
 */
enum class SideBarGroup(val groupId: Int, val order: Int) {
    SIDEBAR_GROUP_MAIN(1, 100),
    SIDEBAR_GROUP_FEATURE(2, 200),
    SIDEBAR_GROUP_SUPPORT(3, 300),
    SIDEBAR_GROUP_FOOTER(4, 400)
}
