/*
 * Hosts a circular swipe pager of TabNtk entries with a page indicator, and forwards clicks, user
 * swipes and page selections to the listener along with the bound item's expId and rid. The init
 * block wires the adapter and the pager callbacks once for each holder. bind replaces the
 * adapter's list only when the data changes. partialBind applies Bundle payloads that start or
 * stop auto-swipe and jump to an entry by its id.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.view.CircularSwipeViewPager
import com.yahoo.mobile.client.android.abu.common.view.PagerIndicator
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolderAction
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.NtkPagerAdapter
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import java.lang.ref.WeakReference

class TabNtkViewHolder(itemView: View, listener: EventListener?) :
    RecyclerView.ViewHolder(itemView), BaseViewHolderAction<StreamAdapterItem.TabNtk> {

    /**
     * Set by bind; the callbacks in init read it when they fire, so they always use the current
     * binding.
     */
    private lateinit var item: StreamAdapterItem.TabNtk

    interface EventListener {
        fun onTabNtkClicked(ntkItem: StreamAdapterItem.NtkItem, index: Int, expId: String?)
        fun onTabNtkSwiped()
        fun onTabNtkSelected(ntkItem: StreamAdapterItem.NtkItem, index: Int, expId: String?, rid: String?)
    }

    companion object {

        /**
         * These are the Bundle keys that partialBind reads from the first payload.
         */
        const val KEY_NTK_SHOULD_AUTO_SWIPE = "should_ntk_auto_swipe"
        const val KEY_NTK_ANCHOR_UUID = "should_ntk_anchor_uuid"

        fun create(parent: ViewGroup, listener: EventListener): TabNtkViewHolder =
            TabNtkViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_newstab_ntk, parent, false),
                listener
            )
    }

    private val viewPager: CircularSwipeViewPager =
        itemView.findViewById(R.id.newstab_stream_ntk_view_pager)
    private val pageIndicator: PagerIndicator =
        itemView.findViewById(R.id.newstab_stream_ntk_pager_indicator)
    private val pagerAdapter = NtkPagerAdapter()

    init {
        // The adapter holds the pager only through a WeakReference.
        pagerAdapter.setViewPagerRef(WeakReference(viewPager))
        // The adapter reports the index as a Long, which is narrowed to Int for the listener.
        pagerAdapter.setOnNtkClicked { ntkItem: StreamAdapterItem.NtkItem, index: Long ->
            listener?.onTabNtkClicked(ntkItem, index.toInt(), item.expId)
        }
        // Auto-swipes are not reported; only swipes made by the user reach onTabNtkSwiped.
        viewPager.setOnPagerSwiped { isAutoSwiped ->
            if (!isAutoSwiped) {
                listener?.onTabNtkSwiped()
            }
        }
        viewPager.setOnPageSelected { pageIndex: Int ->
            if (pageIndex != pagerAdapter.realItemCount - 1) {
                pagerAdapter.ntkItemList.getOrNull(pageIndex)?.let {
                    listener?.onTabNtkSelected(it, pageIndex, item.expId, item.rid)
                }
            }
        }
        viewPager.pageMargin = 0
        viewPager.adapter = pagerAdapter
    }

    override fun bind(data: StreamAdapterItem.TabNtk) {
        // Equal data is skipped, so rebinding the same TabNtk leaves the adapter list and the
        // indicator untouched.
        if (this::item.isInitialized && item == data) {
            return
        }
        item = data
        pagerAdapter.ntkItemList = data.items
        // The indicator is attached only after the adapter's list has been replaced.
        pageIndicator.attachTo(viewPager)
    }

    private fun anchorToItem(anchorUUID: String) {
        val selectItemIndex = pagerAdapter.ntkItemList.indexOfFirst { it.id == anchorUUID }
        // indexOfFirst yields -1 when no entry has the given id, and then the current page is left
        // as it is.
        if (selectItemIndex == -1) {
            return
        } else {
            viewPager.setCurrentUserPageIndex(selectItemIndex)
        }
    }

    private fun toggleAutoSwipe(shouldAutoSwipe: Boolean) {
        if (shouldAutoSwipe) {
            viewPager.startAutoSwipe()
        } else {
            viewPager.stopAutoSwipe()
        }
    }

    override fun partialBind(payloads: List<Any>) {
        // Only the first payload is read; any other payloads, and a first payload that is not a
        // Bundle, are ignored.
        val deltaPayload = payloads.getOrNull(0)

        if (deltaPayload is Bundle) {
            // getBoolean returns false when the key is absent, so a Bundle without this key stops
            // auto-swipe.
            toggleAutoSwipe(deltaPayload.getBoolean(KEY_NTK_SHOULD_AUTO_SWIPE))
            deltaPayload.getString(KEY_NTK_ANCHOR_UUID)?.let { anchor ->
                anchorToItem(anchor)
            }
        }
    }
}
