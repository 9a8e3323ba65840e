/*
 * Declares suspend calls that each return one page of a channel or provider stream, located by
 * offset, with 20 items per page by default.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.repository

import com.yahoo.mobile.client.android.abu.tv.provider.model.ProviderStreamData

interface ProviderStreamRepository {
    suspend fun fetchChannelStream(uuid: String, offset: Int, pageSize: Int = 20): ProviderStreamData

    suspend fun fetchProviderStream(
        uuid: String,
        offset: Int,
        pageSize: Int = 20,
        imageSizes: String = "670x376,276x276",
    ): ProviderStreamData
}
