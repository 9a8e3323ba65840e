/*
 * Singleton pager loader registry key with the fixed id follow.
 */
package com.yahoo.mobile.client.android.abu.common.article

import kotlinx.parcelize.Parcelize

@Parcelize
object FollowStreamLoaderRegistryKey : NewsArticlePagerLoaderRegistryKey("follow")
