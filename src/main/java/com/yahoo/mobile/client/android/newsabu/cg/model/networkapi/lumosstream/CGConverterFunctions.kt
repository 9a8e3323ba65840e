/*
 * Adapts a Lumos stream result into news-tab adapter items by handing its stream to the shared
 * list converter.
 */
package com.yahoo.mobile.client.android.newsabu.cg.model.networkapi.lumosstream

import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.lumosstream.CGLumosStreamResult
import com.yahoo.mobile.client.android.newsabu.cg.model.toStreamAdapterItemList
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

fun CGLumosStreamResult.toStreamAdapterItemList(): List<StreamAdapterItem> {
    return stream.toStreamAdapterItemList()
}
