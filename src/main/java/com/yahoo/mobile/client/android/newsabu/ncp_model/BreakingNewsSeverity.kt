package com.yahoo.mobile.client.android.newsabu.ncp_model

/**
 * The severity of a breaking news item, matched by name against the server's value.
 */
enum class BreakingNewsSeverity {
    NONE,
    NORMAL,
    HIGH,
    MEDIUM,
    LOW
}
