/*
 * Hosts a two-tab pager, saved items then followed items, under a toolbar whose navigation icon
 * opens the sidebar, and routes navigation args to the matching tab. Each PAGE_LIST entry pairs a
 * tab with a key in the navigation bundle. The first key present picks the landing tab, and the
 * nested bundle under that key goes to the tab's fragment, either when the adapter creates it or
 * later through onNewNavigationArgs. Visibility and reselection events reach only the tab now
 * shown, and only once the pager exists. On resume, or on becoming visible, a feature hint may
 * appear over the tab strip, gated by AppFeatureCuePreferences.
 */
package com.yahoo.mobile.client.android.newsabu.mytab

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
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
import com.yahoo.mobile.client.android.abu.follow.ui.MyFollowFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.mysave.MySaveListFragment
import com.yahoo.mobile.client.android.newsabu.notification.mbox.MboxEntryView
import com.yahoo.mobile.client.android.newsabu.preference.AppFeatureCuePreferences
import com.yahoo.mobile.client.share.logging.Log

/**
 * Main screen of "mine" tab.
 */
class MyTabFragment : Fragment(), NavigationItemPageHost {

    companion object {
        private const val TAG = "MyTabFragment"

        private const val ARGS_BOOKMARK_TAB = "args_mytab_bookmark_tab"
        private const val ARGS_SUBSCRIPTION_TAB = "args_mytab_subscription_tab"

        /**
         * Returns the first attached fragment of type T, or null when the pager has no such page
         * attached.
         */
        private inline fun <reified T : Fragment>
                FragmentManager.find() = fragments.filterIsInstance<T>().firstOrNull()

        /**
         * List order is the tab order and the pager position, and getLandingPageIndex takes the
         * first entry whose key appears in the args.
         */
        private val PAGE_LIST = listOf(
            Page(
                R.string.bookmark_tab,
                ARGS_BOOKMARK_TAB,
                { args -> MySaveListFragment.newInstance(args) },
                { find<MySaveListFragment>() }
            ),
            Page(
                R.string.subscription_tab,
                ARGS_SUBSCRIPTION_TAB,
                { args -> MyFollowFragment.newInstance(args) },
                { find<MyFollowFragment>() }
            )
        )

        /**
         * navigationArgs become the fragment's arguments and pick the landing tab; null opens the
         * first tab.
         */
        fun newInstance(navigationArgs: Bundle?): MyTabFragment {
            return MyTabFragment().apply { arguments = navigationArgs }
        }

        /**
         * The empty inner Bundle only marks the key: getLandingPageIndex checks that the key is
         * present, and onNewNavigationArgs needs a non-null bundle under it.
         */
        fun createArgsForSaveTab() = bundleOf(ARGS_BOOKMARK_TAB to Bundle())

        fun createArgsForFollowTab() = bundleOf(ARGS_SUBSCRIPTION_TAB to Bundle())

        class Page(
            @StringRes val titleResId: Int,
            val navigationArgsKey: String,
            val fragmentInstanceCreator: (navigationArgs: Bundle?) -> Fragment,
            val fragmentFinder: FragmentManager.() -> Fragment?
        )
    }

    /**
     * Creates tab fragments on demand in this fragment's child manager; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page is resumed.
     */
    class MyTabPagerAdapter(
        fragment: MyTabFragment,
        private val pageList: List<Page>,
        /**
         * Navigation args with keys listed in [pageList].
         */
        private val args: Bundle?
    ) : FragmentStatePagerAdapter(
        fragment.childFragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        private val context = fragment.requireContext()

        override fun getCount() = pageList.size

        override fun getItem(position: Int): Fragment {
            val page = pageList[position]
            // args is the same Bundle object as the host's arguments, so the removal below also
            // clears the key there. pageArgs is null when the key is absent, so a page created
            // again after removal gets null.
            val pageArgs = args?.getBundle(page.navigationArgsKey)
            val fragment = page.fragmentInstanceCreator(pageArgs)
            // Page args are handed over only once
            args?.remove(page.navigationArgsKey)
            return fragment
        }

        override fun getPageTitle(position: Int) = context.getString(pageList[position].titleResId)
    }

    private lateinit var viewPager: ViewPager

    private lateinit var tabLayout: TabLayout

    private var toolbar: Toolbar? = null

    private var mboxEntryView: MboxEntryView? = null

    private lateinit var appBar: AppBarLayout

    /**
     * Follows the fragment's hidden flag, not whether its view is on screen.
     */
    override fun isPageVisible() = !isHidden

    override fun shouldKeepScreenOn() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_mytab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBar = view.findViewById(R.id.mytab_main_app_bar)
        activity?.let { it.setupCommonAppBar(appBar) }

        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.btm_nav_mine)
        toolbar.setTitleTextColor(
            ResourcesCompat.getColor(toolbar.resources, R.color.common_base_white, null)
        )
        // mutate() keeps the white filter from tinting other users of the same drawable resource.
        val faceToFuji = ResourcesCompat.getDrawable(toolbar.resources, R.drawable.fuji_sidebar, null)?.mutate()
        faceToFuji?.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        toolbar.navigationIcon = faceToFuji
        toolbar.setNavigationOnClickListener {
            (activity as? MainPageHost)?.openOrCloseSidebar(true)
        }
        this.toolbar = toolbar
        mboxEntryView = view.findViewById(R.id.toolbar_mbox_entry)
        // Hide search option
        view.findViewById<View>(R.id.toolbar_image_button_search).visibility = View.GONE

        val viewPager: ViewPager = view.findViewById(R.id.mytab_main_viewpager)
        // This must be read before any page is created, because getItem removes that page's key
        // from the same arguments bundle.
        val landingPageIndex = getLandingPageIndex()
        viewPager.adapter = MyTabPagerAdapter(this, PAGE_LIST, arguments)
        viewPager.currentItem = landingPageIndex
        this.viewPager = viewPager

        val tabLayout: TabLayout = view.findViewById(R.id.mytab_tablayout)
        tabLayout.setupWithViewPager(viewPager)
        this.tabLayout = tabLayout
    }

    override fun onResume() {
        super.onResume()
        showMyTabFollowAndSaveFeatureCueIfAvailable()
    }

    /**
     * Before onViewCreated the pager is not initialized, so the event is dropped.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (!isViewPagerReady()) {
            return
        }

        getCurrentNavigationItemPage()?.onVisibilityChanged(visible)

        if (visible) {
            showMyTabFollowAndSaveFeatureCueIfAvailable()
        }
    }

    /**
     * In the shown code, only onNewNavigationArgs sets arguments to null, after it delivers args
     * to a live page.
     */
    override fun isNavigationByArgsDone() = arguments == null

    /**
     * Example: createArgsForFollowTab() gives index 1 and an empty pageArgs. If a MyFollowFragment
     * is attached and is a NavigationItemPage, it receives the args, arguments is cleared, and the
     * pager moves to tab 1. Otherwise arguments keeps args and the pager stays put.
     */
    override fun onNewNavigationArgs(args: Bundle) {
        arguments = args

        val index = getLandingPageIndex()
        // Returns with arguments still set when the chosen key is missing, for example keys that
        // match no page, which fall back to index 0.
        val pageArgs = args.getBundle(PAGE_LIST[index].navigationArgsKey) ?: return
        getNavigationItemPage(index)?.let { page ->
            page.onNewNavigationArgs(pageArgs)
            arguments = null
            viewPager.currentItem = index
        }
    }

    override fun onNavigationReselected() {
        if (!isViewPagerReady()) {
            return
        }

        // Expands the app bar with animation before the current page handles the reselection.
        appBar.setExpanded(true, true)

        // Forward reselection to the current page
        getCurrentNavigationItemPage()?.onNavigationReselected()
    }

    /**
     * True only once onViewCreated has set the pager and its adapter reports at least one page.
     */
    private fun isViewPagerReady(): Boolean {
        if (!::viewPager.isInitialized) {
            return false
        }

        val adapter = viewPager.adapter
        return adapter != null && adapter.count != 0
    }

    /**
     * Examples: null arguments gives 0; arguments holding ARGS_SUBSCRIPTION_TAB gives 1; keys that
     * match no page log a warning and give 0.
     */
    private fun getLandingPageIndex(): Int {
        val args = arguments ?: return 0

        val index = PAGE_LIST.indexOfFirst {
            args.containsKey(it.navigationArgsKey)
        }
        if (index == -1) {
            Log.w(TAG, "Unknown navigation args, keys: ${args.keySet().joinToString(",")}")
            return 0
        }

        return index
    }

    /**
     * Returns true when the hint request was posted, not when it appeared. The preference is
     * marked as shown only if FeatureHintManager.request reports true, so a refused request can be
     * retried on a later resume or visibility change.
     */
    private fun showMyTabFollowAndSaveFeatureCueIfAvailable(): Boolean {
        if (isHidden) {
            return false
        }

        if (AppFeatureCuePreferences.canShowMyTabFollowAndSaveFeatureCue()) {
            tabLayout.post {
                val isShown = FeatureHintManager.request(
                    tabLayout,
                    FeatureHintHelper.FeatureHintConfig(string(R.string.my_tab_follow_and_save_feature_cue))
                )
                if (isShown) {
                    AppFeatureCuePreferences.notifyMyTabFollowAndSaveFeatureCueShown()
                }
            }
            return true
        }
        return false
    }

    // Only accept action from current displayed page
    private fun getCurrentNavigationItemPage() =
        getFragment(viewPager.currentItem) as? NavigationItemPage

    private fun getNavigationItemPage(index: Int) = getFragment(index) as? NavigationItemPage

    /**
     * Maps the index to its PAGE_LIST entry and looks the fragment up by type in the child
     * manager; the result is null when that page is not attached.
     */
    private fun getFragment(index: Int): Fragment? {
        val page = PAGE_LIST[index]
        return page.fragmentFinder(childFragmentManager)
    }
}
