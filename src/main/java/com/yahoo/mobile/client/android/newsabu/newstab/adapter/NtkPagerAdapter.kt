/*
 * Feeds a circular view pager with NTK pages. The pager asks for pages by its own circular
 * position; instantiateItem maps that to an index in ntkItemList, inflates the page and wires its
 * click to onNtkClicked. Setting a new list redraws every page, because getItemPosition drops each
 * old page, and then moves the pager back to the first item through the weakly held pager.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.yahoo.mobile.client.android.abu.common.view.CircularSwipeViewPager
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import java.lang.ref.WeakReference

/**
 * The pages of the NTK carousel, one per NTK item, repeated in a circle by the pager. A click
 * reports the item and its index in [ntkItemList].
 */
class NtkPagerAdapter : CircularSwipeViewPager.CircularAdapter() {

    /**
     * Held weakly so the adapter does not keep a destroyed pager alive; once it is collected, the
     * reset in the ntkItemList setter is skipped.
     */
    private var viewPagerRef: WeakReference<CircularSwipeViewPager>? = null
    private var onNtkClicked: ((StreamAdapterItem.NtkItem, Long) -> Unit)? = null

    var ntkItemList: List<StreamAdapterItem.NtkItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
            // Lands in the middle of the circle, on the first item.
            viewPagerRef?.get()?.setCurrentUserPageIndex(0)
        }

    /**
     * The number of distinct pages; the pager repeats them to form the circle.
     */
    override val realItemCount: Int
        get() = ntkItemList.size

    fun setViewPagerRef(ref: WeakReference<CircularSwipeViewPager>) {
        viewPagerRef = ref
    }

    fun setOnNtkClicked(listener: (StreamAdapterItem.NtkItem, Long) -> Unit) {
        onNtkClicked = listener
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The circular position is mapped back into ntkItemList, so two pages at different
        // positions can show the same item.
        val index = toUserPageIndex(position)
        val item = ntkItemList[index]
        val page = LayoutInflater.from(container.context).inflate(R.layout.item_newstab_ntk_page, container, false)
        page.findViewById<TextView>(R.id.newstab_ntk_page_title).text = item.title
        page.findViewById<TextView>(R.id.newstab_ntk_page_provider).text = item.dataProviderWithCommentNum
        // A missing url is passed on as an empty string.
        ImageLoader.load(item.imageUrl.orEmpty())
            .defaultPlaceholder(true)
            .centerCrop()
            .into(page.findViewById<ImageView>(R.id.newstab_ntk_page_image))
        // Reports the index within ntkItemList as a Long, not the pager position.
        page.setOnClickListener { onNtkClicked?.invoke(item, index.toLong()) }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * The page view itself is the key object returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    // Pages are rebuilt when the list changes.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
