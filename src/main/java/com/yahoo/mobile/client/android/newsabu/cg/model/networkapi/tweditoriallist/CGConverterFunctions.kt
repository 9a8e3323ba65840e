/*
 * Gives a TW editorial list result two views of its items: NTK items or general stream adapter
 * items. Both delegate to the shared list converters and do no filtering of their own.
 */
package com.yahoo.mobile.client.android.newsabu.cg.model.networkapi.tweditoriallist

import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.tweditoriallist.CGTwEditorialListResult
import com.yahoo.mobile.client.android.newsabu.cg.model.toNtkItemList
import com.yahoo.mobile.client.android.newsabu.cg.model.toStreamAdapterItemList
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

/**
 * Returns only NTK items, for callers that need that narrower type.
 */
fun CGTwEditorialListResult.toNtkItemList(): List<StreamAdapterItem.NtkItem> {
    return items.toNtkItemList()
}

fun CGTwEditorialListResult.toStreamAdapterItemList(): List<StreamAdapterItem> {
    return items.toStreamAdapterItemList()
}
