/*
 * Hosts a TV screen made of a toolbar with sidebar and video-search buttons, a ViewPager whose
 * pages come from a static page list, and a tab strip shown only when there is more than one page.
 * Navigation arguments hold one sub-bundle per page, keyed by that page's navigationArgsKey. The
 * sub-bundle is either handed to the page's fragment when it is created or forwarded to an
 * existing page, and it is consumed so it is used once. Host callbacks for reselection and
 * visibility are passed to the current page, which is looked up in the child fragment manager. A
 * now-playing feature cue is posted on resume and whenever the tab becomes visible.
 */
package com.yahoo.mobile.client.android.newsabu.tvtab

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.abu.common.app.MainPageHost
import com.yahoo.mobile.client.android.abu.common.featurehint.FeatureHintHelper
import com.yahoo.mobile.client.android.abu.common.featurehint.FeatureHintManager
import com.yahoo.mobile.client.android.abu.common.navigation.NavigationItemPage
import com.yahoo.mobile.client.android.abu.common.navigation.NavigationItemPageHost
import com.yahoo.mobile.client.android.abu.common.utils.setupCommonAppBar
import com.yahoo.mobile.client.android.abu.tv.common.TvTabChildTabImpl
import com.yahoo.mobile.client.android.abu.tv.search.SearchActivity
import com.yahoo.mobile.client.android.abu.tv.ui.TvTabNowPlayingFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.notification.mbox.MboxEntryView
import com.yahoo.mobile.client.android.newsabu.preference.AppFeatureCuePreferences
import com.yahoo.mobile.client.share.logging.Log

class TvTabFragment : Fragment(), NavigationItemPageHost {

    /**
     * Creates each page's fragment lazily from its Page factory and passes it that page's
     * sub-bundle from args, the bundle given at construction.
     */
    class TvTabPagerAdapter(
        fragment: TvTabFragment,
        private val pageList: List<Page>,
        private val args: Bundle?
    ) : FragmentStatePagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Captured at construction with requireContext, so the adapter must be built while the
         * fragment is attached.
         */
        private val context = fragment.requireContext()

        override fun getCount(): Int {
            return pageList.size
        }

        override fun getItem(position: Int): Fragment {
            val page = pageList[position]

            // The key is removed after the first creation so the sub-bundle is used once. For
            // example, if args holds args_now_playing_tab, the first getItem(0) receives that
            // bundle. A later re-creation of the same page receives null, and the factory falls
            // back to its default.
            return page.fragmentInstanceCreator(args?.getBundle(page.navigationArgsKey)).also {
                args?.remove(page.navigationArgsKey)
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return context.getString(pageList[position].titleResId)
        }
    }

    companion object {
        private const val TAG = "TvTabFragment"

        /** The toolbar's search button, routed through a shared click listener: opens video search. */
        @JvmStatic
        fun onSearchClick(fragment: TvTabFragment, view: View?) {
            // Does nothing when the fragment is detached and has no context.
            fragment.context?.let { context ->
                SearchActivity.launch(context, SearchActivity.SearchType.VIDEO)
            }
        }

        /**
         * Navigation-arg keys. Each one names the sub-bundle meant for one page.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val ARGS_NOW_PLAYING_TAB = "args_now_playing_tab"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val ARGS_LIVE_TAB = "args_live_tab"

        /**
         * Describes one pager page. The factory receives the page's sub-bundle or null. The finder
         * locates an existing instance in a FragmentManager, because the adapter does not keep
         * references to the fragments it creates.
         */
        class Page(
            @StringRes val titleResId: Int,
            val navigationArgsKey: String,
            val fragmentInstanceCreator: (Bundle?) -> Fragment,
            val fragmentFinder: (FragmentManager) -> Fragment?
        )

        /**
         * Navigation args that target the now-playing page with the personalized-stream arguments.
         */
        fun createArgsForP13NTab(): Bundle {
            return bundleOf(
                ARGS_NOW_PLAYING_TAB to TvTabNowPlayingFragment.createArgsForP13nStream()
            )
        }

        /**
         * Navigation args keyed by ARGS_LIVE_TAB with an empty sub-bundle.
         */
        fun createArgsForLiveScheduleTab(): Bundle {
            return bundleOf(
                ARGS_LIVE_TAB to Bundle()
            )
        }

        /**
         * The navigation args become the fragment's arguments, which are consumed in
         * onViewCreated.
         */
        fun newInstance(navigationArgs: Bundle?) = TvTabFragment().apply {
            arguments = navigationArgs
        }

        // First fragment of the given type held by this fragment manager.
        private inline fun <reified T : Fragment> FragmentManager.find(): T? {
            return fragments.firstOrNull { it is T } as T?
        }

        /**
         * Holds one entry, so the tab strip stays hidden. Without a sub-bundle, the now-playing
         * factory falls back to the personalized-stream args. Its finder returns the first
         * TvTabNowPlayingFragment in the child manager.
         */
        private val PAGE_LIST: List<Page> = listOf(
            Page(
                R.string.tv_tab_now_playing,
                ARGS_NOW_PLAYING_TAB,
                { bundle ->
                    TvTabNowPlayingFragment.newInstance(
                        bundle ?: TvTabNowPlayingFragment.createArgsForP13nStream(),
                        TvTabChildTabImpl()
                    )
                },
                { it.find<TvTabNowPlayingFragment>() }
            )
        )
    }

    /**
     * These views are assigned in onViewCreated. Callbacks that may arrive earlier go through
     * isViewPagerReady instead of touching viewPager directly.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var appBar: AppBarLayout
    private var mboxEntryView: MboxEntryView? = null
    private lateinit var searchView: View
    private lateinit var viewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tvtab, container, false)
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBar = view.findViewById<AppBarLayout>(R.id.tvtab_main_app_bar).also {
            activity?.setupCommonAppBar(it)
        }

        toolbar = view.findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.btm_nav_tv)
            setTitleTextColor(ResourcesCompat.getColor(resources, R.color.common_base_white, null))
            navigationIcon =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.fuji_sidebar,
                    null
                )
                    ?.mutate()
                    ?.apply {
                        // mutate() gives this drawable its own state, so the white tint does not
                        // change other users of the same resource.
                        colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                    }
            setNavigationOnClickListener {
                (activity as? MainPageHost)?.openOrCloseSidebar(true)
            }
        }

        viewPager = view.findViewById(R.id.tvtab_main_viewpager)
        // The adapter receives the arguments bundle itself, so its getItem removes keys from that
        // same bundle.
        viewPager.adapter = TvTabPagerAdapter(this, PAGE_LIST, arguments)

        tabLayout = view.findViewById<TabLayout>(R.id.tvtab_tablayout).also { tabLayout ->
            tabLayout.setupWithViewPager(viewPager)
            // With the current single-entry list this evaluates to false.
            tabLayout.isVisible = PAGE_LIST.size > 1
        }

        mboxEntryView = view.findViewById(R.id.toolbar_mbox_entry)

        searchView = view.findViewById<View>(R.id.toolbar_image_button_search).also {
            it.setOnClickListener {
                context?.let { context ->
                    SearchActivity.launch(context, SearchActivity.SearchType.VIDEO)
                }
            }
        }

        // Initial arguments follow the same landing path as args delivered later by the host.
        arguments?.let {
            onNewNavigationArgs(it)
        }
    }

    override fun onResume() {
        super.onResume()

        showNowPlayingFeatureCueIfAvailable()
    }

    /**
     * Reports done once onNewNavigationArgs has cleared arguments after forwarding them to an
     * existing page.
     */
    override fun isNavigationByArgsDone(): Boolean {
        return arguments == null
    }

    override fun onNewNavigationArgs(args: Bundle) {
        arguments = args

        // Takes the landing page's sub-bundle and forwards it only if that page's fragment already
        // exists. Arguments are then cleared and the pager switches to that page. If the fragment
        // is not yet created, as on the first onViewCreated, arguments stay set and the adapter
        // passes the sub-bundle at creation instead.
        getLandingPageIndex().let { landingPageIndex ->
            args.getBundle(PAGE_LIST[landingPageIndex].navigationArgsKey)?.let { bundle ->
                getNavigationItemPage(landingPageIndex)?.let { page ->
                    page.onNewNavigationArgs(bundle)
                    arguments = null
                    viewPager.setCurrentItem(landingPageIndex)
                }
            }
        }
    }

    override fun isNavigationLandingTarget(page: NavigationItemPage): Boolean? {
        return super.isNavigationLandingTarget(page)
    }

    override fun onNavigationReselected() {
        // Ignored until the view exists and the pager has at least one page.
        if (!isViewPagerReady()) return
        // The app bar is expanded before the reselection is forwarded, so the toolbar and tabs
        // become visible again.
        appBar.setExpanded(true, true)
        getCurrentNavigationItemPage()?.onNavigationReselected()
    }

    private fun isViewPagerReady(): Boolean {
        if (!::viewPager.isInitialized) return false
        // A missing adapter counts as zero pages.
        return (viewPager.adapter?.count ?: 0) != 0
    }

    override fun shouldKeepScreenOn(): Boolean {
        return false
    }

    override fun isPageVisible(): Boolean {
        // Reflects the FragmentManager show/hide state, not whether the view is on screen.
        return !isHidden
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (!isViewPagerReady()) return
        getCurrentNavigationItemPage()?.onVisibilityChanged(visible)
        if (visible) {
            showNowPlayingFeatureCueIfAvailable()
        }
    }

    private fun showNowPlayingFeatureCueIfAvailable(): Boolean {
        // The return value only means a cue attempt was posted, not that the cue was shown.
        if (isHidden) { return false }
        if (!AppFeatureCuePreferences.canShowTvTabNowPlayingFeatureCue()) {
            return false
        }
        // Anchor the feature cue on the visible title text of the now playing tab once laid out.
        tabLayout.post {
            // Finds the now-playing page by its key rather than by position; with the current list
            // this gives 0.
            val index = PAGE_LIST.indexOfFirst { it.navigationArgsKey == ARGS_NOW_PLAYING_TAB }
            if (index < 0) { return@post }

            val tabAt = tabLayout.getTabAt(index) ?: return@post
            val tabRootView = tabAt.view ?: return@post
            // The anchor is the first visible TextView child of the tab's view, which is the title
            // label.
            val tabView = tabRootView.children.firstOrNull { it is TextView && it.isVisible } ?: return@post

            // The preference is updated only when the cue was actually shown, so a refused request
            // is tried again on the next resume or visibility change.
            val shown = FeatureHintManager.request(
                tabView,
                FeatureHintHelper.FeatureHintConfig(string(R.string.tv_tab_now_playing_feature_cue))
            )
            if (shown) {
                AppFeatureCuePreferences.notifyTvTabNowPlayingFeatureCueShown()
            }
        }
        return true
    }

    private fun getCurrentNavigationItemPage(): NavigationItemPage? {
        return getFragment(viewPager.currentItem) as? NavigationItemPage
    }

    private fun getNavigationItemPage(index: Int): NavigationItemPage? {
        return getFragment(index) as? NavigationItemPage
    }

    private fun getFragment(index: Int): Fragment? {
        // Returns null when the pager has not created this page yet.
        return PAGE_LIST[index].fragmentFinder(childFragmentManager)
    }

    private fun getLandingPageIndex(): Int {
        // With no navigation args, the first page is the landing page.
        val navigationArgs = arguments ?: return 0

        val index = PAGE_LIST.indexOfFirst {
            navigationArgs.containsKey(it.navigationArgsKey)
        }

        // For example, args containing only args_live_tab match no page, so this logs "keys:
        // args_live_tab" and falls back to page 0.
        if (index == -1) {
            val navigationArgKeys = navigationArgs.keySet()
            val joinToString = navigationArgKeys.joinToString(",")
            Log.w(TAG, "Unknown navigation args, keys: $joinToString")
        }

        return if (index == -1) 0 else index
    }
}
