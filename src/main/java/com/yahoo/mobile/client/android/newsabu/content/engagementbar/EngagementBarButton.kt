package com.yahoo.mobile.client.android.newsabu.content.engagementbar

/**
 * The article engagement bar's buttons; [value] is the link name (slk) their clicks are logged
 * with.
 */
enum class EngagementBarButton(val value: String) {
    Comment("comment"),
    Save("save"),
    Home("home"),
    Share("share")
}
