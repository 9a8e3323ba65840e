package com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata

import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter

/**
 * A row of the provider stream; [type] picks the row's view holder in [ProviderStreamAdapter].
 */
abstract class ProviderStreamAdapterData {
    abstract val type: ProviderStreamAdapter.ViewType
}
