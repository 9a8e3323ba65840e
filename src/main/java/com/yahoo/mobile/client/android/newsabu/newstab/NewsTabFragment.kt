/*
 * Shows the news section as a toolbar, a tab strip and a ViewPager of child tab fragments built
 * from the tab list that the view model publishes. The view model is set up in onCreate and asked
 * for a fresh list on each resume and on retry. The tabListResult observer swaps in a new adapter
 * when the pages differ or a reconstruct is flagged, then either moves to the landing tab or
 * consumes pending navigation arguments. Navigation state lives in the fragment arguments, and
 * consumed keys are removed from that bundle. Visibility, reselection and scroll events are passed
 * to the current child page, and scroll position drives a fading back-to-top button.
 */
package com.yahoo.mobile.client.android.newsabu.newstab

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.app.MainPageHost
import com.yahoo.mobile.client.android.abu.common.app.isTW
import com.yahoo.mobile.client.android.abu.common.navigation.NavigationItemPage
import com.yahoo.mobile.client.android.abu.common.navigation.VisibilityChangePage
import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils
import com.yahoo.mobile.client.android.abu.common.utils.ScopeHelper
import com.yahoo.mobile.client.android.abu.common.utils.ToastType
import com.yahoo.mobile.client.android.abu.common.utils.getDisplayHeightPixels
import com.yahoo.mobile.client.android.abu.common.utils.setupCommonAppBar
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView
import com.yahoo.mobile.client.android.abu.tv.search.SearchActivity
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.ads.vads.NewsTabInterstitialAdManager
import com.yahoo.mobile.client.android.newsabu.deeplink.DeepLinkLogger
import com.yahoo.mobile.client.android.newsabu.newstab.category.CategoryTabFragment
import com.yahoo.mobile.client.android.newsabu.newstab.common.NewsTabChildTab
import com.yahoo.mobile.client.android.newsabu.newstab.common.NewsTabChildTabHost
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabFragment
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTabListResult
import com.yahoo.mobile.client.android.newsabu.notification.mbox.MboxEntryView
import com.yahoo.mobile.client.android.newsabu.popup.SuperAppPopupDialogActivity

class NewsTabFragment : Fragment(),
    NewsTabChildTabHost {

    companion object {
        /**
         * The error view's retry, routed through a shared click listener: progress shows at once and
         * the tab list is requested again (its result comes back through the tabListResult observer).
         */
        @JvmStatic
        fun onRetryClick(fragment: NewsTabFragment, view: View?) {
            fragment.emptyView.isVisible = false
            fragment.progressBar.isVisible = true
            fragment.viewModel.updateTabList()
        }

        /**
         * Its presence in the arguments marks navigation still pending; processNavigationArgs
         * removes it, which is what isNavigationByArgsDone checks.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val KEY_TAB_ID = "tab_id"
        /**
         * When no tab id is given, true makes navigation land on defaultLandingTabId instead of
         * doing nothing.
         */
        private const val KEY_SHOULD_FALLBACK_TO_DEFAULT = "should_fallback_default"
        /**
         * Nested bundle handed to the selected child page after the tab switch; createArgsByTabId
         * never puts it, so it is added by other callers.
         */
        private const val KEY_CHILD_NAVIGATION_ARGS = "child_navigation_args"
        /**
         * Removed in onPause, so it only describes the entry that delivered these arguments.
         */
        private const val KEY_FROM = "from"
        /**
         * The navigation bundle becomes the fragment's arguments, and processNavigationArgs later
         * removes consumed keys from it.
         */
        fun newInstance(navigationArgs: Bundle?) = NewsTabFragment().apply {
            arguments = navigationArgs
        }

        /**
         * Example: createArgsByTabId(null, true) leaves the tab id null, so processNavigationArgs
         * falls back to defaultLandingTabId.
         */
        fun createArgsByTabId(tabId: String?, shouldFallbackToDefault: Boolean, from: String? = null) = Bundle().apply {
            putString(KEY_TAB_ID, tabId)
            putBoolean(KEY_SHOULD_FALLBACK_TO_DEFAULT, shouldFallbackToDefault)
            putString(KEY_FROM, from)
        }
    }

    /**
     * Scoped to this fragment, so the tab list state survives view recreation but not the fragment
     * itself.
     */
    private val viewModel: NewsTabViewModel by viewModels()
    /**
     * Built in onAttach because it needs this fragment, and cleared in onDestroyView; requestAd is
     * called from both onResume and onVisibilityChanged.
     */
    private lateinit var interstitialAdManager: NewsTabInterstitialAdManager
    /**
     * Starts as the fixed id and is replaced by each non-null landingTabId from the tab list; it
     * is the fallback target for navigation and the baseline for noticing a changed landing tab.
     */
    private var defaultLandingTabId: String = "topstories"
    lateinit var viewPager: ViewPager
    private lateinit var searchView: View
    private lateinit var backToTop: ImageView
    private var toolbar: Toolbar? = null
    private var mboxEntryView: MboxEntryView? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var progressBar: View
    private lateinit var emptyView: ErrorEmptyView
    private lateinit var appBar: AppBarLayout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        interstitialAdManager = NewsTabInterstitialAdManager(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initTabManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_newstab, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Ad state is released with the view even though the manager instance lives until the next
        // onAttach.
        interstitialAdManager.clear()
    }

    override fun isPageVisible(): Boolean {
        return !isHidden
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Ads are requested on becoming visible even if the view, and so the pager, does not exist
        // yet.
        if (visible) {
            interstitialAdManager.requestAd()
        }
        // Visibility can be reported before onViewCreated has assigned the pager; returning here
        // avoids touching an uninitialized lateinit.
        if (!this@NewsTabFragment::viewPager.isInitialized) {
            return
        }
        val pagerAdapter = viewPager.adapter
        // Keeps getCurrentFragment from calling instantiateItem with a position the adapter does
        // not have, such as when it has no pages.
        if (pagerAdapter != null && pagerAdapter.count > viewPager.currentItem) {
            getCurrentFragment()?.let {
                // Only children that have reached CREATED are told about visibility changes.
                if (it.lifecycle.currentState >= Lifecycle.State.CREATED) {
                    (it as? VisibilityChangePage)?.onVisibilityChanged(visible)
                }
            }
        }
    }

    /**
     * Returns the content fragment (ChildTab) of the current page.
     */
    @VisibleForTesting
    fun getCurrentFragment(): Fragment? =
        viewPager.adapter?.instantiateItem(
            viewPager,
            viewPager.currentItem,
        ) as? Fragment

    /**
     * Delegates to the view model; child tabs use this to ask for a tab list or widget refresh for
     * their tab id.
     */
    override fun checkToRefreshTabListOrWidgets(tabId: String, latestWidgetsCallback: (newWidgets: List<NewsTab.Widget>) -> Unit) {
        viewModel.checkToRefreshTabListOrWidgets(tabId, latestWidgetsCallback)
    }

    /**
     * Navigation by arguments is done once the tab id argument has been consumed.
     */
    override fun isNavigationByArgsDone() = arguments?.getString(KEY_TAB_ID) == null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.newstab_empty_view)
        progressBar = view.findViewById(R.id.newstab_progress_bar)
        // A local copy shadows the field; the listeners below capture this local, and the field is
        // kept for onNavigationReselected.
        val appBar: AppBarLayout = view.findViewById(R.id.newstab_main_app_bar)
        activity?.setupCommonAppBar(appBar)
        this.appBar = appBar
        val toolBar = view.findViewById<Toolbar>(R.id.toolbar)
        with(toolBar) {
            title = getString(R.string.btm_nav_news)
            setTitleTextColor(ResourcesCompat.getColor(resources, R.color.common_base_white, null))
            // mutate() gives this toolbar its own drawable state, so the white color filter does
            // not tint other users of the same icon resource.
            setNavigationIcon(ResourcesCompat.getDrawable(resources, R.drawable.fuji_sidebar, null)?.mutate()?.apply {
                colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            })
            setNavigationOnClickListener {
                val context = CommonModule.app
                // In the TW region the popup activity may be launched first; the sidebar is opened
                // in every region when the activity is a MainPageHost.
                if (context.isTW) {
                    val activity = activity
                    if (activity != null) {
                        SuperAppPopupDialogActivity.launchIfNeed(activity)
                    }
                }
                (activity as? MainPageHost)?.openOrCloseSidebar(open = true)
            }
        }
        mboxEntryView = view.findViewById(R.id.toolbar_mbox_entry)
        searchView = view.findViewById(R.id.toolbar_image_button_search)
        searchView.setOnClickListener {
            // If the clicked view has no context the click is ignored.
            SearchActivity.launch(it.context ?: return@setOnClickListener, SearchActivity.SearchType.NEWS)
        }
        toolbar = toolBar
        viewPager = view.findViewById(R.id.newstab_main_viewpager)
        // Up to three pages on each side of the current one stay attached, so switching nearby
        // tabs reuses existing child fragments.
        viewPager.offscreenPageLimit = 3
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
                // do nothing
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // do nothing
            }

            override fun onPageSelected(position: Int) {
                // The work waits until the fragment is STARTED; the newly selected child is told
                // it became visible only if it reports itself visible.
                lifecycleScope.launchWhenStarted {
                    getCurrentFragment()?.let {
                        (it as? VisibilityChangePage)?.run {
                            if (isPageVisible()) {
                                onVisibilityChanged(true)
                            }
                        }
                    }
                }
            }
        })
        tabLayout = view.findViewById(R.id.newstab_tablayout)
        // Tab titles come from PagerAdapter.getPageTitle, and selecting a tab moves the pager.
        tabLayout.setupWithViewPager(viewPager)
        backToTop = view.findViewById<ImageView>(R.id.newstab_back_to_top).apply {
            setOnClickListener {
                // Expands the collapsing app bar and then asks the current child tab to scroll its
                // own content to the top.
                appBar.setExpanded(true, true)
                (getCurrentFragment() as? NewsTabChildTab)?.onBackToTopClicked()
            }
        }
        viewModel.tabListResult.observe(viewLifecycleOwner) { tabListResult ->
            tabListResult.onSuccess { result ->
                val tabList = result.tabList
                tabLayout.isVisible = true
                emptyView.isVisible = false
                progressBar.isVisible = false
                // Pages are compared by value below, so equal tab lists leave the existing adapter
                // and its child fragments in place.
                val tabPages = tabList.tabs.map { TabPage.fromTab(it) }
                // The reconstruct flag is honored only when the pager already shows pages; the
                // first list ever delivered is treated as a plain load.
                val isTabListReconstruct =
                    if ((viewPager.adapter?.count ?: 0) > 0) {
                        (tabListResult.getOrNull() as? NewsTabListResult)?.reconstructTabs == true
                    } else {
                        // Skip reconstruct tab list case during the initialization
                        false
                    }
                // Only update list for reconstruct or when available tabs changed,
                // using new adapter for clearing all ChildTab
                if (isTabListReconstruct) {
                    FujiToastUtils.showMessage(
                        message = getString(R.string.news_tab_list_updated),
                        type = ToastType.INFO,
                    )
                }
                // True when the current adapter already holds an equal page list; with no adapter
                // yet, null is compared with the list and the result is false.
                val isTabPagesChanged = (viewPager.adapter as? PagerAdapter)?.tabPages == tabPages
                // Example: on the first result there is no adapter, so this is true and an adapter
                // is created; a later identical list without reconstruct gives false.
                val isAdapterReplaced = isTabListReconstruct || !isTabPagesChanged
                if (isAdapterReplaced) {
                    // A fresh adapter is used instead of notifying the old one, because
                    // getItemPosition reports every page unchanged and old child fragments would
                    // otherwise stay.
                    viewPager.adapter = PagerAdapter(childFragmentManager, tabPages)
                }
                // Compared before the update below; a null landingTabId counts as changed but
                // leaves defaultLandingTabId as it was.
                val isLandingTabChanged = tabList.landingTabId != defaultLandingTabId
                tabList.landingTabId?.let {
                    defaultLandingTabId = it
                }
                // Non-null arguments mean a caller asked for a particular tab, so the landing-tab
                // jump is skipped in favor of processNavigationArgs.
                val navigationArgs = arguments
                // Only handle navigation arguments if it's not null
                if (navigationArgs == null) {
                    // Change the pager focus if the landing tab id changed.
                    tabPages
                        .indexOfFirst { it.tabId == tabList.landingTabId }
                        .takeIf { it >= 0 && (isAdapterReplaced || isLandingTabChanged) }
                        ?.let { landingIndex ->
                            with(ScopeHelper) {
                                // This runs only when the adapter was replaced or the landing tab
                                // id changed, so a kept adapter keeps the user's selected tab.
                                viewPager.postInScope { viewPager.setCurrentItem(landingIndex, false) }
                            }
                        }
                } else {
                    // Runs on every successful result while arguments exist; once the tab id key
                    // is consumed it only acts on a fallback flag or a reconstruct.
                    processNavigationArgs(navigationArgs, tabPages, isTabListReconstruct, "tabListResult ready!")
                }
            }.onFailure { _ ->
                emptyView.setParams(ErrorEmptyView.NetWorkErrorParams.createParam(requireContext()) {
                    emptyView.isVisible = false
                    progressBar.isVisible = true
                    viewModel.updateTabList()
                })
                // On failure only the error view stays visible; an existing adapter is kept, but
                // the tab strip is hidden.
                progressBar.isVisible = false
                emptyView.isVisible = true
                tabLayout.isVisible = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume asks for a fresh tab list; the result arrives through the tabListResult
        // observer set up in onViewCreated.
        viewModel.updateTabList()
        interstitialAdManager.requestAd()
    }

    override fun onNavigationReselected() {
        val pagerAdapter = viewPager.adapter
        // Same bounds and lifecycle checks as onVisibilityChanged, so reselection reaches only an
        // existing, created child.
        if (pagerAdapter != null && pagerAdapter.count > viewPager.currentItem) {
            getCurrentFragment()?.let {
                if (it.lifecycle.currentState >= Lifecycle.State.CREATED) {
                    appBar.setExpanded(true, true)
                    (it as? NavigationItemPage)?.onNavigationReselected()
                }
            }
        }
    }

    /**
     * The news tab never asks the host to keep the screen on.
     */
    override fun shouldKeepScreenOn() = false

    override fun onPause() {
        super.onPause()
        // The from value describes only the navigation that brought the user here, so it is
        // removed when the fragment leaves the foreground.
        clearNavigationFrom()
    }

    private fun clearNavigationFrom() {
        arguments?.remove(KEY_FROM)
    }

    override fun onNewNavigationArgs(args: Bundle) {
        // TabList will be updated on tabListResult LiveData
        arguments = args
        val tabPages = (viewPager.adapter as? PagerAdapter)?.tabPages
        // With pages already present the navigation is applied at once, never treated as a
        // reconstruct.
        if (!tabPages.isNullOrEmpty()) {
            processNavigationArgs(args, tabPages, false, "onNewNavigationArgs")
        }
    }

    private fun processNavigationArgs(navigationArgs: Bundle, currentTabPages: List<TabPage>, isTabListReconstruct: Boolean, who: String) {
        // who names the caller in the deep link log, to tell the observer path from the
        // new-arguments path.
        DeepLinkLogger.log("NewsTabFragment processNavigationArgs by [$who]: with tabs: ${currentTabPages.size}, isTabListReconstruct: $isTabListReconstruct")
        val specifiedTabId = navigationArgs.getString(KEY_TAB_ID)
        val shouldFallbackToDefault = navigationArgs.getBoolean(KEY_SHOULD_FALLBACK_TO_DEFAULT)
        // Both keys are removed before deciding, so navigation counts as done even if the
        // requested tab is missing or the method returns early.
        navigationArgs.remove(KEY_TAB_ID)
        navigationArgs.remove(KEY_SHOULD_FALLBACK_TO_DEFAULT)
        val finalLandingTabId = if (specifiedTabId != null) {
            specifiedTabId
        } else {
            // Example: no tab id, fallback false and no reconstruct returns here without moving
            // the pager, and any child args stay in the bundle.
            if (shouldFallbackToDefault || isTabListReconstruct) {
                defaultLandingTabId
            } else {
                return
            }
        }
        // If can't find the tab, don't log navigation
        currentTabPages
            .indexOfFirst { it.tabId == finalLandingTabId }
            .takeIf { it >= 0 }
            ?.let {
                // Uses the pager's default smooth scroll; when the id matches no page, the elvis
                // return skips the log and the child args.
                viewPager.setCurrentItem(it)
            } ?: return
        DeepLinkLogger.log("NewslandFragment processNavigationArgs by [$who]: $specifiedTabId (final landing: $finalLandingTabId)")
        // The child bundle is removed only after the tab switch succeeded, and it is removed even
        // when the current page is not a NavigationItemPage.
        navigationArgs.getBundle(KEY_CHILD_NAVIGATION_ARGS)?.let { childNavigationArgs ->
            // There are 2 possible case here:
            // 1. Nested navigation to child fragments, content fragment must already exist and do normal navigation arguments handling.
            // 2. Switch selected tab only, content fragment might be null, it doesn't matter set nested navigation arguments to it.
            (getCurrentFragment() as? NavigationItemPage)?.let { childNavigationItem ->
                DeepLinkLogger.log("NewsTabFragment processNavigationArgs by [$who]: child args to $childNavigationItem")
                childNavigationItem.onNewNavigationArgs(childNavigationArgs)
            }
            navigationArgs.remove(KEY_CHILD_NAVIGATION_ARGS)
        }
    }

    /**
     * Threshold is the fragment view's measured height, or the display height when the view is
     * missing or not yet measured (height 0).
     */
    internal fun getBackToTopThreshold(): Int {
        var height = view?.measuredHeight ?: 0
        if (height <= 0) {
            height = getDisplayHeightPixels(requireContext())
        }
        return height
    }

    override fun onPageScrolled(y: Int, dy: Int) {
        // Example: with a 1800 px threshold, scrolling down to y = 1900 shows the button and
        // scrolling up to y = 1700 hides it; dy of 0 changes nothing.
        if (dy > 0 && y >= getBackToTopThreshold()) {
            toggleBackToTopVisibility(true)
        } else if (dy < 0 && y <= getBackToTopThreshold()) {
            toggleBackToTopVisibility(false)
        }
    }

    /**
     * The view tag records the last requested state (true shown, false hidden, null before any
     * call), so repeated requests do not restart the fade.
     */
    internal fun toggleBackToTopVisibility(show: Boolean) {
        if (show && backToTop.tag == true) {
            return
        }
        if (!show && backToTop.tag == false) {
            return
        }
        if (show) {
            backToTop.tag = true
            backToTop.animate()
                .alpha(1F)
                .setDuration(200)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {
                        // The button is made visible when the fade starts, so the alpha animation
                        // from its current value can be seen.
                        backToTop.visibility = View.VISIBLE
                    }
                }).start()
        } else if (!show) {
            backToTop.tag = false
            backToTop.animate()
                .alpha(0F)
                .setDuration(200)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // After fading out the button is removed from layout, so it cannot take
                        // clicks while invisible.
                        backToTop.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // Also hidden when the fade-out is cancelled, so it is not left
                        // half-transparent but clickable.
                        backToTop.visibility = View.GONE
                    }

                    override fun onAnimationStart(animation: Animator) {}
                }).start()
        }
    }

    /**
     * FragmentStatePagerAdapter with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the
     * selected page, so the other child tabs are held at STARTED at most.
     */
    class PagerAdapter constructor(
        fragmentManager: FragmentManager,
        val tabPages: List<TabPage> = emptyList(),
    ) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return tabPages.size
        }

        /**
         * Each child gets its position, widgets and space id at creation; changing these for an
         * existing page takes a new adapter.
         */
        override fun getItem(position: Int): Fragment {
            val tabPage = tabPages[position]
            return when (tabPage) {
                is TabPage.Follow -> FollowTabFragment.newInstance(tabPage.tabId, position, tabPage.widgets, tabPage.spaceId)
                is TabPage.Category -> CategoryTabFragment.newInstance(tabPage.tabId, position, tabPage.widgets, tabPage.spaceId)
            }
        }

        /**
         * The inherited result is POSITION_UNCHANGED, which is why the observer replaces the
         * adapter rather than calling notifyDataSetChanged.
         */
        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        override fun getPageTitle(position: Int) = tabPages[position].tabTitle
    }
}
