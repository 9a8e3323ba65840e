/*
 * Carries the data for a PROVIDER_HEADER row: the uuid, follow type, follow count and display
 * name.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata

import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter

data class ProviderInfoStreamAdapterData(
    val uuid: String,
    val followType: String,
    val followCount: Int,
    val displayName: String
) : ProviderStreamAdapterData() {
    override val type = ProviderStreamAdapter.ViewType.PROVIDER_HEADER
}
