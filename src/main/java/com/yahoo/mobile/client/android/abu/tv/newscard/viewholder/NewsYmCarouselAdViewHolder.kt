/*
 * Hosts a horizontal, snapping RecyclerView of ad cards inside one stream row, set up once in init
 * with a NewsYmCarouselAdAdapter built from the constructor's item layout, image asset name and
 * corner radius. bindView resets the scroll to the first card, passes the row's stream position to
 * the adapter and submits one NewsYmCarouselAdItem per ad in the card data. The adapter is reached
 * through a safe cast, so binding does nothing if another adapter type was set.
 */
package com.yahoo.mobile.client.android.abu.tv.newscard.viewholder

import android.view.View

import androidx.annotation.LayoutRes
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.abu.common.itemdecoration.HorizontalSpaceItemDecoration
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.carouselad.NewsYmCarouselAdAdapter
import com.yahoo.mobile.client.android.abu.tv.newscard.carouselad.NewsYmCarouselAdItem
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * The default decoration spaces cards by 16dp; passing null adds no decoration.
 */
internal open class NewsYmCarouselAdViewHolder<T : NewsYmCarouselAdCardData>(
    itemView: View,
    @LayoutRes private val itemLayoutRes: Int = R.layout.tv_item_stream_ymad_carousel_item,
    private val itemImageNameConst: String,
    private val carouseItemDecoration: RecyclerView.ItemDecoration? = HorizontalSpaceItemDecoration(
        getDpInt(16),
        getDpInt(16),
        getDpInt(16),
    ),
    private val mediaContainerRoundRadius: Float = 0f,
) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.tv_stream_ymad_carousel_item_root)
    private val snapHelper = LinearSnapHelper()

    init {
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            RecyclerView.HORIZONTAL,
            false
        )
        recyclerView.adapter = NewsYmCarouselAdAdapter(
            itemLayoutRes = itemLayoutRes,
            itemImageNameConst = itemImageNameConst,
            mediaContainerRoundRadius = mediaContainerRoundRadius
        )
        // Without an item animator, list updates from submitList redraw cards without change
        // animations.
        recyclerView.itemAnimator = null

        if (carouseItemDecoration != null) {
            recyclerView.addItemDecoration(carouseItemDecoration)
        }
        snapHelper.attachToRecyclerView(recyclerView)
        // Only the default item layout gets 12dp more bottom padding, added on top of the existing
        // padding.
        if (itemLayoutRes == R.layout.tv_item_stream_ymad_carousel_item) {
            recyclerView.updatePadding(bottom = getDpInt(12) + recyclerView.paddingBottom)
        }
    }

    fun bindView(item: T) {
        // Resets the scroll so a recycled row does not keep the previous row's offset.
        recyclerView.scrollToPosition(0)
        (recyclerView.adapter as? NewsYmCarouselAdAdapter)
            ?.apply {
                // Gives the adapter this row's position in the outer list before the new items
                // arrive.
                setPositionInStream(absoluteAdapterPosition)
                submitList(
                    item.ads.map(::NewsYmCarouselAdItem)
                )
            }
    }
}
