package com.yahoo.mobile.client.android.abu.common.article

import kotlinx.parcelize.Parcelize

/**
 * A registry key to find the pager loader registered for a provider stream.
 */
@Parcelize
class ProviderStreamLoaderRegistryKey(
    private val providerId: String
) : NewsArticlePagerLoaderRegistryKey("provider:$providerId")
