/*
 * Registry key whose id is category: plus categoryId, so category abc gives category:abc.
 */
package com.yahoo.mobile.client.android.abu.common.article

import kotlinx.parcelize.Parcelize

@Parcelize
class CategoryStreamLoaderRegistryKey(private val categoryId: String) :
    NewsArticlePagerLoaderRegistryKey("category:$categoryId")
