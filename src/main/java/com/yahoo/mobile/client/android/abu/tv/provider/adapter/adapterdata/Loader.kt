package com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata

import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter

/**
 * The trailing loading row, shown while more pages may come.
 */
object Loader : ProviderStreamAdapterData(), ItemComparator {
    override val type = ProviderStreamAdapter.ViewType.FOOTER_LOADER

    override fun areItemsTheSame(other: ProviderStreamAdapterData): Boolean = other === Loader
}
