/*
 * Defines the same-item check between adapter rows; by default no two rows match.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata

interface ItemComparator {
    fun areItemsTheSame(other: ProviderStreamAdapterData): Boolean = false
}
