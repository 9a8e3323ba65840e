package com.yahoo.mobile.client.android.abu.tv.provider.model

import com.yahoo.mobile.client.android.abu.common.utils.forEach
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import org.json.JSONObject

/**
 * One page of a provider's (or TV channel's) stream: who it is, and its items in order.
 */
data class ProviderStreamData(
    val provider: ProviderInfo,
    val streamList: List<StreamContent>,
) {
    /**
     * [type] is the follow type's value ("content-provider" or "tv-channel").
     */
    data class ProviderInfo(
        val uuid: String,
        val type: String,
        val displayName: String,
        val followCount: Int,
    )
}

/**
 * The search-provider answer: {"data": {"provider": {...}, "stream": [...]}}.
 */
fun JSONObject.toProviderStreamDataForContentProvider(): ProviderStreamData =
    toProviderStreamData("provider", FollowType.CONTENT_PROVIDER)

/**
 * The channel-content answer: {"data": {"channel": {...}, "stream": [...]}}.
 */
fun JSONObject.toProviderStreamDataForTvChannel(): ProviderStreamData =
    toProviderStreamData("channel", FollowType.TV_CHANNEL)

/**
 * Items that fail to parse are dropped; a missing info object gives empty names and a zero count.
 */
private fun JSONObject.toProviderStreamData(infoKey: String, followType: FollowType): ProviderStreamData {
    val data = optJSONObject("data") ?: this
    val info = data.optJSONObject(infoKey)
    val provider = ProviderStreamData.ProviderInfo(
        uuid = info?.optStringNullable("uuid") ?: info?.optStringNullable("id") ?: "",
        type = followType.value,
        displayName = info?.optStringNullable("displayName") ?: "",
        followCount = info?.optInt("followCount") ?: 0,
    )
    val streamList = mutableListOf<StreamContent>()
    data.optJSONArray("stream")?.forEach { item ->
        item.parseToStreamContent()?.let { streamList += it }
    }
    return ProviderStreamData(provider, streamList)
}
