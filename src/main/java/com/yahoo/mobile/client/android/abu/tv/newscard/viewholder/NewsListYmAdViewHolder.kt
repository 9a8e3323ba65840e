package com.yahoo.mobile.client.android.abu.tv.newscard.viewholder

import android.view.View

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * A native ad in the list style: the ad binding of [NewsYmAdViewHolder] on the compact row layout,
 * with a rounded thumbnail like the news rows around it.
 */
open class NewsListYmAdViewHolder<T : NewsYmAdCardData>(
    itemView: View,
) : NewsYmAdViewHolder<T>(
    itemView,
    mediaContainerRoundRadius = getDpInt(4).toFloat(),
)
