package com.yahoo.mobile.client.android.abu.tv.tvstream

/**
 * Content items (no ads) handed to [AdsMerger]: [shouldReset] marks a new first page whose items
 * replace everything merged so far; otherwise [items] are appended after the rendered list.
 */
class NonAdSourceProvider<T>(
    val items: List<T>,
    val shouldReset: Boolean
)
