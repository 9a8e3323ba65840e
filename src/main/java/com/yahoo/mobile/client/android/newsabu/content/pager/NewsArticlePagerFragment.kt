package com.yahoo.mobile.client.android.newsabu.content.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.abu.common.ConfigCenter
import com.yahoo.mobile.client.android.abu.common.ad.EmptyYMadFetcher
import com.yahoo.mobile.client.android.newsabu.content.ArticleSDKHelper
import com.yahoo.mobile.client.android.newsabu.content.PagerRequest
import com.yahoo.mobile.client.android.newsabu.databinding.FragmentNewsArticlePagerBinding

/**
 * Pager of articles, with an ad page between them (see [NewsArticlePagerViewModel]). It opens on
 * the page shown last (after recreation) or on the story the pager was launched with, and asks
 * for more stories as the user nears the end.
 */
class NewsArticlePagerFragment : Fragment() {

    /**
     * Created here with the request arguments, so the page fragments (scoped to this fragment)
     * find it. The article pager has no native ad units of its own, so no native ad is fetched
     * and its ad pages show their fallback.
     */
    private val viewModel by viewModels<NewsArticlePagerViewModel> {
        NewsArticlePagerViewModel.Factory(this, arguments, EmptyYMadFetcher())
    }

    private var binding: FragmentNewsArticlePagerBinding? = null
    private var swipeAnimator: PagerSwipeAnimator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentNewsArticlePagerBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = requireNotNull(binding).newsContentArticlePager
        val adapter = PagerAdapter(this)
        pager.adapter = adapter

        val animator = PagerSwipeAnimator(pager)
        viewLifecycleOwner.lifecycle.addObserver(animator)
        swipeAnimator = animator

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            private var selected = -1

            override fun onPageSelected(position: Int) {
                viewModel.saveLastPagerIndex(position)
                // The first selection is the opening page, not a swipe.
                if (selected != -1 && selected != position) {
                    ArticleSDKHelper.logPageSwipe(position)
                }
                selected = position
                if (position >= adapter.itemCount - LOAD_MORE_THRESHOLD) {
                    viewModel.loadMore()
                }
            }
        })

        viewModel.pageList.observe(viewLifecycleOwner) { pages ->
            val isFirstList = adapter.itemCount == 0
            adapter.submitList(pages)
            if (isFirstList && pages.isNotEmpty()) {
                pager.setCurrentItem(getOpeningIndex(pages), false)
                // The hint fake-drags the pager: dragged before the pager's layout, it would leave no
                // page selected and the opening page would be lost.
                pager.doOnLayout { animator.showIfNeeded() }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        swipeAnimator?.clear()
        swipeAnimator = null
        binding = null
    }

    /**
     * The page saved before recreation if it is still listed, else the story the pager was
     * launched with, else the first page.
     */
    private fun getOpeningIndex(pages: List<NewsArticlePage>): Int {
        val lastIndex = viewModel.consumeLastPagerPage()?.let { pages.indexOf(it) } ?: -1
        if (lastIndex >= 0) return lastIndex
        return pages.indexOfFirst { it is UUIDPage && it.isFirstLandingPage }.coerceAtLeast(0)
    }

    /**
     * One fragment per page: the story's article, or the ad page. Item ids come from the pages,
     * so pages keep their fragments when more stories are appended. A new list is told to the
     * pager as the pages it adds, removes or moves: a page that stays is not bound again, which
     * the pager can't do while that page is still appearing.
     */
    class PagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        private var pages: List<NewsArticlePage> = emptyList()

        fun submitList(pages: List<NewsArticlePage>) {
            val oldPages = this.pages
            this.pages = pages
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldPages.size

                override fun getNewListSize(): Int = pages.size

                override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                    oldPages[oldPosition] == pages[newPosition]

                override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean = true
            }).dispatchUpdatesTo(this)
        }

        override fun getItemCount(): Int = pages.size

        /** The pager asks for the id of its current item, -1 while it has none. */
        override fun getItemId(position: Int): Long =
            pages.getOrNull(position)?.hashCode()?.toLong() ?: RecyclerView.NO_ID

        override fun containsItem(itemId: Long): Boolean = pages.any { it.hashCode().toLong() == itemId }

        override fun createFragment(position: Int): Fragment = when (val page = pages[position]) {
            is UUIDPage -> ArticleSDKHelper.createArticleFragmentByUUID(page.uuid)
            // With Taboola on, ad pages show the Taboola article-pager ad instead of a native ad.
            is AdsPage -> if (ConfigCenter.isTaboolaAdsEnable) {
                TaboolaAdsPageFragment.newInstance(position)
            } else {
                AdsPageFragment.newInstance(page)
            }
            else -> throw IllegalArgumentException("unknown page $page")
        }
    }

    companion object {
        /**
         * More stories are asked for once one of the last pages is selected.
         */
        private const val LOAD_MORE_THRESHOLD = 2

        fun getInstance(request: PagerRequest): NewsArticlePagerFragment = NewsArticlePagerFragment().apply {
            arguments = NewsArticlePagerViewModel.createReqArgs(request)
        }
    }
}
