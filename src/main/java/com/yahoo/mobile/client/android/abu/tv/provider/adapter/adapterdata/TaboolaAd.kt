/*
 * Marks a Taboola ad slot by its position; data-class equality makes two slots the same item when
 * their positions match.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata

import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter

data class TaboolaAd(
    val position: Int
) : ProviderStreamAdapterData(), ItemComparator {

    override val type = ProviderStreamAdapter.ViewType.TABOOLA_AD_ITEM

    override fun areItemsTheSame(other: ProviderStreamAdapterData): Boolean {
        return this == other
    }
}
