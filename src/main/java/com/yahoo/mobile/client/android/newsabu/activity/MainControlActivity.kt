/*
 * Hosts the app's bottom-navigation tabs and switches between their fragments in one container.
 * Each tab's fragment is created once, tagged with its tab id, and after that only hidden and
 * shown. Tab changes come from user taps, from tab extras on launch and new intents, from the back
 * button and from older screens through MainActivityController. Changes the code makes itself go
 * through setSelectedItemIdNotByUser, which detaches the listeners so that tap handling does not
 * run. The back callback, the keep-screen-on flag and the first screens (onboarding, migration
 * survey) are re-evaluated as the tab, the sidebar or the onboarding overlay change.
 */
package com.yahoo.mobile.client.android.newsabu.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.VisibleForTesting
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.app.AppBuildType
import com.yahoo.mobile.client.android.abu.common.app.MainPageHost
import com.yahoo.mobile.client.android.abu.common.app.NewsAppMainTab
import com.yahoo.mobile.client.android.abu.common.error.DeveloperError
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abu.common.navigation.NavigationItemPage
import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils
import com.yahoo.mobile.client.android.abu.common.utils.PerformanceUtils
import com.yahoo.mobile.client.android.abu.common.utils.ToastHost
import com.yahoo.mobile.client.android.abu.common.utils.openUriWithChromeTab
import com.yahoo.mobile.client.android.abu.common.utils.setStatusBarColor
import com.yahoo.mobile.client.android.abu.common.view.BottomFragment
import com.yahoo.mobile.client.android.abu.common.view.BottomFragmentModule
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.deeplink.DeepLinkLogger
import com.yahoo.mobile.client.android.newsabu.firstscreen.FirstScreenView
import com.yahoo.mobile.client.android.newsabu.fragment.SearchFragment
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController
import com.yahoo.mobile.client.android.newsabu.model.content.Category
import com.yahoo.mobile.client.android.newsabu.model.content.Content
import com.yahoo.mobile.client.android.newsabu.notification.mbox.MboxActivity
import com.yahoo.mobile.common.util.CampaignLiveChat
import com.yahoo.mobile.common.views.SnackBar
import com.google.android.material.snackbar.Snackbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.newsabu.mainnavigation.MainNavigationProvider
import com.yahoo.mobile.client.android.newsabu.mainnavigation.MainNavigationProviderImpl
import com.yahoo.mobile.client.android.newsabu.mainnavigation.MainNavigationTab
import com.yahoo.mobile.client.android.newsabu.mytab.MyTabFragment
import com.yahoo.mobile.client.android.newsabu.newstab.NewsTabFragment
import com.yahoo.mobile.client.android.newsabu.notification.NotificationUtils
import com.yahoo.mobile.client.android.newsabu.onboarding.OnboardingFragment
import com.yahoo.mobile.client.android.newsabu.onboarding.shouldShowOnboarding
import com.yahoo.mobile.client.android.newsabu.survey.MigrationSurveyHelper
import com.yahoo.mobile.client.android.newsabu.tvtab.TvTabFragment
import com.yahoo.mobile.client.android.newsabu.upgrade.ForceUpgradeActivity
import com.yahoo.mobile.client.android.newsabu.view.BottomNavigationView

/**
 * Activity that owns the bottom navigation, the tab container, the onboarding overlay container
 * and the root container used for bottom panels and bottom menus.
 */
class MainControlActivity : SidebarFragmentActivity(),
    ToastHost,
    FirstScreenView,
    OnboardingFragment.OnboardingListener,
    MainPageHost,
    MainActivityController {

    companion object {

        private const val TAG = "MainControlActivity"
        /**
         * Bundle key under which initNavigation looks for a saved tab id; when it is absent, the
         * default tab id is used.
         */
        private const val STATE_KEY_APP_NAVIGATION_SELECTED_ITEM_ID = "APP_NAVIGATION_SELECTED_ITEM_ID"

        /**
         * Intent extra holding a NewsAppMainTab, read back with getSerializableExtra in
         * setWithIntent.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val KEY_NAVIGATION_TAB = "navigation_tab"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val KEY_NAVIGATION_ARGS = "navigation_args"

        /**
         * Builds a launch intent for a given tab; a null navigationArgs is stored as a null extra,
         * and getBundleExtra later returns null for it.
         */
        fun getIntent(
            context: Context,
            mainTab: NewsAppMainTab,
            navigationArgs: Bundle? = null
        ): Intent {
            return Intent(context, MainControlActivity::class.java).apply {
                putExtra(KEY_NAVIGATION_TAB, mainTab)
                putExtra(KEY_NAVIGATION_ARGS, navigationArgs)
            }
        }

        /**
         * Counts onboarding as the first screen when it is already on screen. Because of
         * short-circuit evaluation, showOnboardingIfAvailable is not called in that case, so a
         * second overlay is never added this way.
         */
        private fun checkOnboardingFirstScreen(activity: MainControlActivity): Boolean {
            return activity.isShowingOnboarding() || activity.showOnboardingIfAvailable()
        }

        private fun checkMigrationSurveyFirstScreen(activity: MainControlActivity): Boolean {
            return MigrationSurveyHelper.showMigrationSurveyIfAvailable(activity)
        }

        /**
         * Static forwarders that take the activity explicitly; the navigation listeners are built
         * on these in initNavigation and setSelectedItemIdNotByUser.
         */
        private fun navigationReselected(activity: MainControlActivity, item: MenuItem) =
            activity.onNavigationReselected(item)

        private fun navigationSelected(activity: MainControlActivity, item: MenuItem) =
            activity.onNavigationSelected(item)
    }

    /**
     * Bottom bar whose menu item ids are the provider's navigationResId values; selectedItemId is
     * the source of truth for the current tab.
     */
    private lateinit var mainNavigation: BottomNavigationView

    private lateinit var mainContainer: FrameLayout

    /**
     * Overlay container for the onboarding fragment; its visibility is part of the
     * isShowingOnboarding check.
     */
    private lateinit var attachedContainer: FrameLayout

    private lateinit var mainRootContainer: FrameLayout

    /**
     * Created in setupOnBackPressedCallback, which onCreate runs before initNavigation;
     * setContentByNavigation writes isEnabled, so that order is required.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private lateinit var splashScreen: SplashScreen

    private val mainNavProvider: MainNavigationProvider = MainNavigationProviderImpl()

    /**
     * Read once at construction, before onCreate; every "is this the default tab" check compares
     * against this value.
     */
    private val defaultNavigationId = mainNavProvider.getDefaultNavigationId()

    // Tried in order; the first one that shows something stops the rest
    private val firstScreenCandidates = listOf<() -> Boolean>(
        { checkOnboardingFirstScreen(this) },
        { checkMigrationSurveyFirstScreen(this) }
    )

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     * isTopFragment picks the last one instead.
     */
    private fun getCurrentFragment(): Fragment? {
        return supportFragmentManager.fragments.firstOrNull { fragment ->
            fragment.isVisible
        }
    }

    /**
     * any() stops at the first candidate that returns true, so later candidates are not even
     * evaluated.
     */
    private fun consume(candidates: List<() -> Boolean>): Boolean {
        return candidates.any { it() }
    }

    /**
     * The default argument is read at call time. First screens are only tried while the default
     * tab is selected; on any other tab, nothing is shown.
     */
    private fun executeFirstScreen(selectedTabId: Int = mainNavigation.selectedItemId) {

        if (selectedTabId != defaultNavigationId) {
            return
        }

        consume(firstScreenCandidates)
    }

    /**
     * -1 means no navigation tap has been recorded yet.
     */
    private var lastLoggedNavigationId: Int = -1

    /**
     * Runs the first-screen check on every resume, not only at launch, so a pending onboarding or
     * survey can appear after returning from another activity.
     */
    override fun onResume() {
        super.onResume()
        executeFirstScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, as the androidx splash screen API
        // requires.
        splashScreen = installSplashScreen()

        super.onCreate(savedInstanceState)

        // log font size
        Yi13nUtils.logEvent(
            "font_size_log",
            SpaceIdUtils.getSpaceIdGroup().spaceIdApp,
            hashMapOf("pl1" to resources.configuration.fontScale.toString()),
            false
        )
        // log view config
        Yi13nUtils.logEvent(
            "view_config_log",
            SpaceIdUtils.getSpaceIdGroup().spaceIdApp,
            hashMapOf("pl1" to StreamStyleSettings.streamStyle.i13n),
            false
        )

        // Order matters here: initViews binds the views, the back callback must exist before
        // initNavigation sets content, and intent handling runs last so it can switch away from
        // the tab initNavigation chose.
        supportActionBar?.hide()
        initViews()
        setupOnBackPressedCallback()
        initNavigation(savedInstanceState)

        NotificationUtils.showNotificationPermissionDialogIfNeed(this)

        // When onboarding will cover the first screen, cold-start fresh-content timing is skipped.
        if (shouldShowOnboarding()) {
            PerformanceUtils.skipColdStartFreshContentMonitor()
        }

        intent?.let {
            handleIntent()
        }
    }

    /**
     * If the intent carries a deeplink, it goes to dispatchIntent; otherwise its tab extras, if
     * any, pick the tab.
     */
    private fun handleIntent() {
        if (intent != null) {
            val deeplink = intent.getDeeplink()
            if (deeplink == null) {
                setWithIntent(mainNavigation, intent)
            } else {
                dispatchIntent(intent, deeplink)
            }
        }
    }

    private fun initViews() {
        setContentView(R.layout.activity_main_control)
        setStatusBarColor(this, window)

        mainNavigation = findViewById(R.id.main_navigation)
        mainContainer = findViewById(R.id.main_container)
        attachedContainer = findViewById(R.id.attached_container)
        mainRootContainer = findViewById(R.id.main_root_container)

        // Gives the root container a bottom margin equal to the system bars' bottom inset, e.g. a
        // 48px navigation bar gives bottomMargin 48. The insets are returned unconsumed, so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_root_container)) { v, insets ->

            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = systemBars.bottom
            }
            insets
        }

        // Clears any inset listener on the bottom bar, so it gets the view's default inset
        // handling.
        ViewCompat.setOnApplyWindowInsetsListener(mainNavigation, null)

    }

    private fun setupOnBackPressedCallback() {
        // Starts disabled. While enabled, back first closes an open sidebar and otherwise returns
        // to the default tab without counting as a tap. While disabled, back falls through to the
        // dispatcher's other handlers.
        onBackPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                if (isMenuOpen()) {
                    openOrCloseSidebar(false)
                } else {
                    setSelectedItemIdNotByUser(
                        mainNavigation,
                        defaultNavigationId
                    )
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    private fun initNavigation(savedInstanceState: Bundle?) {
        // Menu items are added in provider order, and each item's id is the tab's navigationResId,
        // which setContentByNavigation maps back to a tab.
        val tabs = mainNavProvider.tabs
        var selectedItemId = mainNavProvider.getDefaultNavigationId()

        tabs.forEach {
            mainNavigation.menu.add(Menu.NONE, it.navigationResId, Menu.NONE, getString(it.titleResId))
                .setIcon(it.iconResId)
        }

        mainNavigation.setOnNavigationItemSelectedListener { navigationSelected(this, it) }
        mainNavigation.setOnNavigationItemReselectedListener { navigationReselected(this, it) }

        // A saved tab id overrides the default, so the tab survives recreation.
        savedInstanceState?.let { savedState ->
            selectedItemId =
                savedState.getInt(STATE_KEY_APP_NAVIGATION_SELECTED_ITEM_ID, selectedItemId)
        }
        // Current selected item's id might the same with [selectedItemId], we should manually update content for it.
        if (mainNavigation.selectedItemId == selectedItemId) {
            setContentByNavigation(mainNavigation.selectedItemId)
        } else {
            // A programmatic switch, so restoring a tab is neither logged as a tap nor followed by
            // the first-screen check.
            setSelectedItemIdNotByUser(mainNavigation, selectedItemId)
        }
    }

    /**
     * Shows the fragment for navigationId. An id the provider does not know throws a
     * DeveloperError in debug builds and is silently ignored otherwise. The fragment to hide is
     * looked up from mainNavigation.selectedItemId, so callers must set content before changing
     * the selection.
     */
    private fun setContentByNavigation(navigationId: Int, navigationArgs: Bundle? = null) {
        val navTab = mainNavProvider.getTabByNavigationId(navigationId)
        if (navTab == null) {
            if (CommonModule.app.buildType == AppBuildType.DEBUG) {
                throw DeveloperError("wrong tab implementation: $navigationId")
            } else {
                return
            }
        }
        val navTabTag = navTab.id
        // Fragments are tagged with navTab.id, so each tab has at most one fragment; it is reused
        // here instead of being recreated.
        var fragment = supportFragmentManager.findFragmentByTag(navTabTag)
        val selectedTabTag = mainNavProvider.getTabByNavigationId(mainNavigation.selectedItemId)?.id
        // Fall back to the visible fragment when none is found by tag
        val selectedFragment =
            supportFragmentManager.findFragmentByTag(selectedTabTag) ?: getCurrentFragment()
        try {
            // commitNow applies the transaction at once, so later findFragmentByTag calls and the
            // visibility callbacks see the new state. When no fragment is visible, replace clears
            // the container before adding.
            if (fragment == null) {
                // create fragment
                fragment = createFragment(navTab, navigationArgs)
                if (selectedFragment != null) {
                    (selectedFragment as? NavigationItemPage)?.onVisibilityChanged(false)
                    supportFragmentManager.beginTransaction()
                        .hide(selectedFragment)
                        .add(mainContainer.id, fragment, navTabTag)
                        .commitNow()
                } else {
                    supportFragmentManager.beginTransaction()
                        .replace(mainContainer.id, fragment, navTabTag)
                        .commitNow()
                }
            } else {
                // show fragment
                val transaction = supportFragmentManager.beginTransaction()
                // Skips hiding when the target is already the selected fragment, as in
                // initNavigation re-showing the current tab; otherwise it would be hidden and
                // shown in the same transaction.
                if (selectedFragment != null && selectedFragment != fragment) {
                    transaction.hide(selectedFragment)
                    (selectedFragment as? NavigationItemPage)?.onVisibilityChanged(false)
                }
                // New arguments reach an existing page before it is shown and notified as visible.
                if (navigationArgs != null) {
                    (fragment as? NavigationItemPage)?.onNewNavigationArgs(navigationArgs)
                }
                transaction
                    .show(fragment)
                    .commitNow()
                (fragment as? NavigationItemPage)?.onVisibilityChanged(true)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        setScreenOnByNavigationItemPage(fragment as? NavigationItemPage)
        onBackPressedCallback.isEnabled = isOnBackPressedCallbackEnable(navigationId)
    }

    /**
     * Keeps the screen awake only while the shown page asks for it; a null or
     * non-NavigationItemPage fragment clears the flag.
     */
    private fun setScreenOnByNavigationItemPage(fragment: NavigationItemPage?) {
        if (fragment?.shouldKeepScreenOn() == true) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Listeners are detached while the selection changes, so setting selectedItemId does not run
     * onNavigationSelected. There is no tap logging, no first-screen check and no second content
     * switch. Content is set before selectedItemId changes: switching from MY to NEWS,
     * setContentByNavigation still sees MY as selected and hides it.
     */
    private fun setSelectedItemIdNotByUser(
        navigation: BottomNavigationView,
        navigationId: Int,
        navigationArgs: Bundle? = null
    ) {
        navigation.setOnNavigationItemSelectedListener(null)
        navigation.setOnNavigationItemReselectedListener(null)
        setContentByNavigation(navigationId, navigationArgs)
        navigation.selectedItemId = navigationId
        navigation.setOnNavigationItemSelectedListener { navigationSelected(this, it) }
        navigation.setOnNavigationItemReselectedListener { navigationReselected(this, it) }
    }

    /**
     * User tap path: record the tap, switch content, then try first screens for the new tab id.
     */
    private fun onNavigationSelected(item: MenuItem): Boolean {
        logBottomNavigationClicked(item.itemId)
        setContentByNavigation(item.itemId)
        executeFirstScreen(item.itemId)
        return true
    }

    /**
     * A tap on the current tab is passed to the visible page, for example so it can react to a
     * repeat tap.
     */
    private fun onNavigationReselected(item: MenuItem) {
        (getCurrentFragment() as? NavigationItemPage)?.onNavigationReselected()
        logBottomNavigationClicked(item.itemId)
    }

    /**
     * After this call, lastLoggedNavigationId always equals itemId; the -1 branch only seeds it
     * first.
     */
    private fun logBottomNavigationClicked(itemId: Int) {
        if (lastLoggedNavigationId == -1) {
            lastLoggedNavigationId = mainNavigation.selectedItemId
        }

        lastLoggedNavigationId = itemId
    }

    private fun setWithIntent(navigation: BottomNavigationView, intent: Intent) {
        // A missing extra, or one that is not a NewsAppMainTab, leaves the current tab unchanged,
        // as does a tab the provider maps to -1.
        val navTab = intent.getSerializableExtra(KEY_NAVIGATION_TAB) as? NewsAppMainTab ?: return
        val navArgs = intent.getBundleExtra(KEY_NAVIGATION_ARGS)
        val navigationId = mainNavProvider.getNavigationIdForTab(navTab)
        if (navigationId == -1) return
        DeepLinkLogger.log("MainActivity Tier-1 navi tab: $navTab, args: $navArgs")
        setSelectedItemIdNotByUser(navigation, navigationId, navArgs)
    }

    private fun createFragment(navTab: MainNavigationTab, navigationArgs: Bundle?): Fragment {
        // The when must cover every NewsAppMainTab value, so adding a tab value requires a branch
        // here.
        return when (navTab.tab) {
            NewsAppMainTab.NEWS -> NewsTabFragment.newInstance(navigationArgs)
            NewsAppMainTab.TV -> TvTabFragment.newInstance(navigationArgs)
            NewsAppMainTab.MY -> MyTabFragment.newInstance(navigationArgs)
        }
    }

    override fun isTopFragment(fragment: Fragment): Boolean {
        // Takes the last visible fragment, so a fragment added later on top of the tab, such as
        // onboarding, counts as top.
        val top = supportFragmentManager.fragments.lastOrNull { it.isVisible }
        // This is an identity check against the last visible fragment.
        return fragment === top
    }

    override fun isShowingDialog(): Boolean {
        return ForceUpgradeActivity.isShowingDialog() ||
                NotificationUtils.isShowingSystemNotificationPermissionDialog()
    }

    private fun isShowingOnboarding(): Boolean {
        // Both conditions are needed: the overlay container is visible and a fragment with the
        // shared tag "OnboardingFragment" exists.
        return attachedContainer.visibility == View.VISIBLE &&
            supportFragmentManager.findFragmentByTag("OnboardingFragment") != null
    }

    /**
     * Worked cases: onboarding showing gives false; a non-default tab gives true (back goes to the
     * default tab); the default tab with the sidebar open gives true (back closes it); the default
     * tab with the sidebar closed gives false, so back falls through to the dispatcher's other
     * handlers.
     */
    private fun isOnBackPressedCallbackEnable(navigationId: Int): Boolean {
        return when {
            isShowingOnboarding() -> false
            navigationId != defaultNavigationId || isMenuOpen() -> true
            else -> false
        }
    }

    private fun showOnboardingIfAvailable(): Boolean {
        // Returns whether onboarding was due and, if so, shows it; the result feeds the
        // first-screen chain.
        return shouldShowOnboarding().also { show ->
            if (show) {
                showOnboarding()
            }
        }
    }

    private fun scheduleAtDraw(callback: () -> Unit) {
        mainNavigation.setDoOnNextDraw(callback)
    }

    /**
     * Toasts attach to the visible page's root view when FujiToastUtils supports it; anything
     * else, including no visible page, falls back to mainContainer.
     */
    override fun getAnchorView(): ViewGroup? {
        val fujiView = getCurrentFragment()?.view

        // Fall back to [mainContainer] when the current page's root can't host the toast
        return (fujiView as? ViewGroup)?.takeIf {
            FujiToastUtils.isContainerSupported(it)
        } ?: mainContainer
    }

    override fun getExtraBottomMargin(): Int {

        val container = getAnchorView()
        // No extra margin when the anchor is mainContainer or a CoordinatorLayout; any other
        // anchor is lifted by the bottom navigation height.
        return if (container == mainContainer || container is CoordinatorLayout) 0 else {
            // for bottom bar
            resources.getDimensionPixelSize(R.dimen.common_bottom_navi_height)
        }
    }

    private fun showOnboarding() {
        OnboardingFragment.newInstance().run {
            setOnboardingListener(this@MainControlActivity)
            // Added with commit rather than commitNow, so the fragment is attached when the
            // manager next runs pending transactions.
            attachedContainer.id.also { containerId ->
                supportFragmentManager.beginTransaction()
                    .add(containerId, this, "OnboardingFragment")
                    .commit()
            }
            // Back handling is turned off while onboarding covers the screen.
            onBackPressedCallback.isEnabled = false
            attachedContainer.visibility = View.VISIBLE
        }
    }

    private fun removeOnboarding() {
        supportFragmentManager.findFragmentByTag("OnboardingFragment")?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commit()
        }
        attachedContainer.visibility = View.GONE
        // After onboarding closes, back handling is recomputed from the current tab and sidebar
        // state.
        onBackPressedCallback.isEnabled = isOnBackPressedCallbackEnable(mainNavigation.selectedItemId)
    }

    /**
     * Skipping and finishing both end the same way: the overlay is removed.
     */
    override fun onSkipOnboarding() {
        onFinishOnboarding()
    }

    override fun onFinishOnboarding() {
        removeOnboarding()
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        // Opening or closing the sidebar changes isMenuOpen, so the back callback is recomputed on
        // both events.
        onBackPressedCallback.isEnabled = isOnBackPressedCallbackEnable(mainNavigation.selectedItemId)
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        onBackPressedCallback.isEnabled = isOnBackPressedCallbackEnable(mainNavigation.selectedItemId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Subsequent activity launches should not consider this a cold launch
        PerformanceUtils.skipColdStartFreshContentMonitor()

        // setIntent must come first, because handleIntent reads the activity's intent property.
        setIntent(intent)

        handleIntent()
    }

    override fun showBottomPanel(
        module: BottomFragmentModule,
        onOkClicked: () -> Unit,
        onCloseClicked: () -> Unit
    ) {
        val bottomFragment = BottomFragment.newInstance(module)
        // Each button runs the caller's callback first, then dismisses the panel.
        val listener = object : BottomFragment.BottomFragmentClickListener {
            override fun onOkButtonClicked() {
                onOkClicked()
                bottomFragment.dismiss()
            }

            override fun onCloseButtonClosed() {
                onCloseClicked()
                bottomFragment.dismiss()
            }
        }
        bottomFragment.let {
            it.setListener(listener)
            // The panel is shown in mainRootContainer under a tag taken from its hash code.
            it.show(this, mainRootContainer, it.hashCode().toString())
        }
    }

    override fun openChromeTab(url: String) {
        openUriWithChromeTab(this, url)
    }

    // MainActivityController: the older screens (content pages, live chat, TV channel pages) open on top of the
    // tab in mainContainer and reach the activity through it.
    private val navigationHideTokens = mutableSetOf<Any>()
    /**
     * Listeners told about snack bar button clicks; order of addition is kept.
     */
    private val snackBarListeners = mutableListOf<SnackBar.Listener>()
    /**
     * At most one bottom menu is attached at a time.
     */
    private var bottomMenu: View? = null

    override fun getContainerID(): Int = mainContainer.id

    /**
     * Uses the caller's transaction when given, adds the fragment to the back stack under tag,
     * places it in mainContainer over the tab and commits asynchronously.
     */
    override fun addFragmentToContentStack(fragmentManager: FragmentManager, fragment: Fragment, tag: String?, transaction: FragmentTransaction?) {
        (transaction ?: fragmentManager.beginTransaction()).addToBackStack(tag).add(containerID, fragment, tag).commit()
    }

    override fun sendNavigationHideRequest(token: Any) {
        navigationHideTokens += token
        mainNavigation.visibility = View.GONE
    }

    override fun removeNavigationHideRequest(token: Any) {
        navigationHideTokens -= token
        // Removing a token that was never added still shows the bar if the set is empty.
        if (navigationHideTokens.isEmpty()) mainNavigation.visibility = View.VISIBLE
    }

    // The older screens number the tabs 1 news, 2 TV, 3 my (0, the old home, is the news tab too).
    private fun navigationIdOfOldTab(tab: Int) =
        mainNavProvider.getNavigationIdForTab(NewsAppMainTab.values()[(tab - 1).coerceIn(0, 2)])

    /**
     * Returns the selected tab's ordinal plus one, or 1 when the selected id maps to no tab. For 1
     * to 3 this is the inverse of navigationIdOfOldTab.
     */
    override fun getCurrentTabOfBottomNavigation(): Int =
        (mainNavProvider.getTabByNavigationId(mainNavigation.selectedItemId)?.tab?.ordinal ?: 0) + 1

    override fun setTabOfBottomNavigation(tab: Int) = setTabOfBottomNavigationLossState(tab, null)

    /**
     * The extra bundle becomes the tab's navigation args; null only switches tabs.
     */
    override fun setTabOfBottomNavigationLossState(tab: Int, extra: Bundle?) =
        setSelectedItemIdNotByUser(mainNavigation, navigationIdOfOldTab(tab), extra)

    override fun startSearchActivity() = startSearchActivity(false)

    /**
     * Search opens inside mainContainer, the same container as the tabs.
     */
    override fun launchSearchFragment(category: Int, mode: Int) =
        SearchFragment.launch(supportFragmentManager, containerID, category, mode)

    override fun startMessageCenter() = startActivity(Intent(this, MboxActivity::class.java))

    override fun startCategorySettingActivity() = startActivity(Intent(this, CategorySettingActivity::class.java))

    override fun isShowingOnboardingTutorial(): Boolean = isShowingOnboarding()

    override fun handleLiveChatCampaign(newsItem: Content, currentStream: Category?) =
        CampaignLiveChat.launchLiveChat(newsItem, supportFragmentManager, containerID, currentStream)

    override fun notifyStreamStyleChanged(newPosition: Int) {
        // the tabs' streams read StreamStyleSettings themselves
    }

    override fun notifyUserSaveInStream() {
        // the My tab reads the saved list when it opens
    }

    override fun notifyResult(resultCode: Int, resultData: Intent?) = setResult(resultCode, resultData)

    /**
     * Any previous bottom menu is removed first. The new one spans the full width and sits at the
     * bottom of the root container.
     */
    override fun setBottomMenu(view: View) {
        removeBottomMenu()
        bottomMenu = view
        mainRootContainer.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM))
    }

    override fun removeBottomMenu() {
        bottomMenu?.let { mainRootContainer.removeView(it) }
        bottomMenu = null
    }

    override fun addSnackBarListener(listener: SnackBar.Listener) {
        snackBarListeners += listener
    }

    override fun removeSnackBarListener(listener: SnackBar.Listener) {
        snackBarListeners -= listener
    }

    /**
     * Icon 0 and a null action mean a text-only snack bar with no button.
     */
    override fun showSnackBar(duration: Int, message: String) = showSnackBar(duration, 0, message, null, 0)

    override fun showSnackBar(duration: Int, iconRes: Int, message: String) = showSnackBar(duration, iconRes, message, null, 0)

    override fun showSnackBar(duration: Int, iconRes: Int, message: String, action: String?, buttonId: Int) {
        // Any positive duration maps to LENGTH_LONG; zero or negative maps to LENGTH_SHORT.
        val snackBar = Snackbar.make(mainContainer, message, if (duration > 0) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT)
        // The icon goes on the snack bar's text view, and an icon id of 0 sets no drawable; the
        // safe call skips it if that view is not found.
        snackBar.view.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)
            ?.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        if (action != null) {
            // Iterates over a copy, so a listener may remove itself during the click without
            // disturbing the loop. Every listener gets the same buttonId.
            snackBar.setAction(action) { snackBarListeners.toList().forEach { it.onSnackBarButtonClick(buttonId) } }
        }
        snackBar.show()
    }
}
