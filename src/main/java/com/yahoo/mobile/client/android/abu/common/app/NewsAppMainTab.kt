package com.yahoo.mobile.client.android.abu.common.app

/**
 * The main tabs of the app's bottom navigation.
 */
enum class NewsAppMainTab {
    NEWS,
    TV,
    MY
}
