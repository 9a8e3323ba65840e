/*
 * Registry key whose id is breaking: plus categoryId, so category abc gives breaking:abc.
 */
package com.yahoo.mobile.client.android.abu.common.article

import kotlinx.parcelize.Parcelize

@Parcelize
class BreakingNewsLoaderRegistryKey(private val categoryId: String) :
    NewsArticlePagerLoaderRegistryKey("breaking:$categoryId")
