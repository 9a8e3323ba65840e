/*
 * Singleton pager loader registry key with the fixed id bookmark.
 */
package com.yahoo.mobile.client.android.abu.common.article

import kotlinx.parcelize.Parcelize

@Parcelize
object BookmarkLoaderRegistryKey : NewsArticlePagerLoaderRegistryKey("bookmark")
