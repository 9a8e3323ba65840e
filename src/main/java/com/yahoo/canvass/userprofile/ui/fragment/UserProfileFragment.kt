/*
 * Hosts a user profile, made of a collapsing header, a two-page activity pager and
 * swipe-to-refresh, with state taken from a UserProfileViewModel built through the injected
 * factory. onCreate injects and creates the view model, onCreateView binds the views, setup wires
 * the listeners and observeViewModel binds LiveData to the spinner and options menu. The header
 * tabs, pager swipes and restored state all pass through setActiveTab, which keeps the tab styling
 * and the pager page in step. Follow actions first check sign-in, and each resume after the first
 * asks the view model to refresh.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.ViewUtils
import com.yahoo.canvass.userprofile.enums.ActivityStreamType
import com.yahoo.canvass.userprofile.enums.ActivityStreamType.FOLLOWING_ACTIVITY
import com.yahoo.canvass.userprofile.enums.ActivityStreamType.USER_ACTIVITY
import com.yahoo.canvass.userprofile.enums.FollowUsersListType.FOLLOWEES
import com.yahoo.canvass.userprofile.enums.FollowUsersListType.FOLLOWERS
import com.yahoo.canvass.userprofile.ui.activity.FollowUsersListActivity
import com.yahoo.canvass.userprofile.ui.adapter.UserProfileFragmentPagerAdapter
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel
import com.yahoo.canvass.userprofile.ui.widget.UserProfileHeaderView
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.userprofile.utils.combineWith
import javax.inject.Inject

/**
 * A [BaseUserProfileFragment] subclass.
 * Use the [UserProfileFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class UserProfileFragment : BaseUserProfileFragment(), AppBarLayout.OnOffsetChangedListener, UserProfileHeaderView.UserProfileHeaderViewClickListener {

    /**
     * Stays null if injection fails in onCreate, which is why every use goes through a safe call.
     */
    var viewModel: UserProfileViewModel? = null

    /**
     * Records whether the toolbar content is currently shown, so each show or hide animation runs
     * once per threshold crossing and not on every offset callback.
     */
    private var toolbarContentVisible: Boolean = false

    var pagerAdapter: UserProfileFragmentPagerAdapter? = null

    /**
     * These views are bound in onCreateView; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var headerView: UserProfileHeaderView
    private lateinit var viewPager: ViewPager
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var activityTab: TextView
    private lateinit var followingTab: TextView
    lateinit var toolbarImage: ImageView
    lateinit var toolbarName: TextView
    private lateinit var toolbarContent: View

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lets onResume skip the refresh on the fragment's first resume.
     */
    private var firstResume = true
    /**
     * Restored from the saved state in onCreate, and applied to the views when setup calls
     * setActiveTab.
     */
    private var activeTab: ActivityStreamType = USER_ACTIVITY

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameter.
         *
         * @param cacheKey The Canvass cache key passed to this fragment
         * @return A new instance of fragment UserProfileFragment.
         */
        fun newInstance(cacheKey: String?): UserProfileFragment {
            return UserProfileFragment().apply {
                arguments = Bundle().apply {
                    // The cache key is stored under "canvass_cache_key" in the fragment arguments.
                    putString("canvass_cache_key", cacheKey)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the stream component is missing, the method logs, finishes the host activity and
        // returns before viewModelFactory is read, since that lateinit field would otherwise
        // throw.
        CanvassInjector.getDaggerStreamComponent()?.inject(this)
            ?: run {
                LoggingUtilsImpl.logHandledException(Throwable("StreamComponent was null during UserProfileFragment onCreate"))
                activity?.finish()
                return
            }

        viewModel = ViewModelProvider(this, viewModelFactory).get(UserProfileViewModel::class.java)

        // The key read here must match the one written in onSaveInstanceState; with no saved
        // state, the default USER_ACTIVITY stays.
        savedInstanceState?.run {
            getParcelable<ActivityStreamType>("ACTIVE_TAB_KEY")
        }
            ?.let {
                activeTab = it
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.canvass_fragment_user_profile, container, false).apply {
            appBarLayout = findViewById(R.id.user_profile_app_bar_layout)
            headerView = findViewById(R.id.user_profile_header_view)
            viewPager = findViewById(R.id.user_profile_view_pager)
            swipeRefreshLayout = findViewById(R.id.user_profile_swipe_refresh_layout)
            activityTab = findViewById(R.id.user_profile_activity_tab)
            followingTab = findViewById(R.id.user_profile_header_following_tab)
            toolbarImage = findViewById(R.id.user_profile_toolbar_image)
            toolbarName = findViewById(R.id.user_profile_toolbar_name)
            toolbarContent = findViewById(R.id.user_profile_toolbar_content)
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // A total scroll range of zero is skipped so the division below never divides by zero.
        appBarLayout?.totalScrollRange?.run {
            if (this != 0) {
                // The offset runs from 0 towards minus the scroll range as the bar collapses; with
                // a range of 400 and an offset of -320, the ratio is 0.8 and the hidden toolbar
                // content fades in over 300 ms.
                val expandedPercentage = kotlin.math.abs(offset) / this.toFloat()

                if (!toolbarContentVisible && expandedPercentage >= 0.8f) {
                    ViewUtils.displayViewWithAnimation(toolbarContent, 300)
                    toolbarContentVisible = true
                } else if (toolbarContentVisible && expandedPercentage <= 0.8f) {
                    ViewUtils.hideViewWithAnimation(toolbarContent, 300)
                    toolbarContentVisible = false
                }
            }
        }
    }

    override fun setup() {
        appBarLayout.addOnOffsetChangedListener(this)
        headerView.setClickListener(this)

        pagerAdapter = UserProfileFragmentPagerAdapter(childFragmentManager, cacheKey)

        viewPager.adapter = pagerAdapter

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Pages map to tabs by enum ordinal; a position matching neither tab leaves the active
            // tab as it is.
            override fun onPageSelected(position: Int) {
                if (position == USER_ACTIVITY.ordinal) {
                    setActiveTab(USER_ACTIVITY)
                } else if (position == FOLLOWING_ACTIVITY.ordinal) {
                    setActiveTab(FOLLOWING_ACTIVITY)
                }
            }
        })

        swipeRefreshLayout.setOnRefreshListener {
            viewModel?.onRefresh()
        }

        activityTab.setOnClickListener {
            setActiveTab(USER_ACTIVITY)
        }

        followingTab.setOnClickListener {
            setActiveTab(FOLLOWING_ACTIVITY)
        }

        // Applies the current tab, which may have been restored, to the tab styling and the pager
        // once all listeners are attached.
        setActiveTab(activeTab)
    }

    override fun observeViewModel() {
        viewModel?.let {
            headerView.observeViewModel(it, viewLifecycleOwner)
            // Any author emission ends a pull-to-refresh spinner.
            it.author.observe(viewLifecycleOwner, Observer { author ->
                swipeRefreshLayout.isRefreshing = false
            })

            // Elvis binds tighter than ||, so the spinner shows when isLoading is true or
            // hasLoaded is explicitly false; for example, isLoading null with hasLoaded false
            // gives true, and a null hasLoaded counts as not false.
            it.isLoading.combineWith(it.hasLoaded) { isLoading, hasLoaded ->
                isLoading ?: false || hasLoaded == false
            }.observe(viewLifecycleOwner, Observer {
                swipeRefreshLayout.isRefreshing = it
            })

            it.isSelf.observe(viewLifecycleOwner, Observer {
                // The options menu is enabled only while the profile is the signed-in user's own.
                setHasOptionsMenu(it)
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable("ACTIVE_TAB_KEY", activeTab)
    }

    override fun onFollowButtonClicked() {
        if (!UserAuthUtils.isUserSignedIn()) {
            onUserSignInRequired()
        } else {
            viewModel?.follow()
        }
    }

    override fun onFollowingButtonClicked() {
        if (!UserAuthUtils.isUserSignedIn()) {
            onUserSignInRequired()
        } else {
            // If the meta value has not loaded yet, the tap does nothing; otherwise the followee
            // count goes to the list screen.
            viewModel?.meta?.value?.let {
                FollowUsersListActivity.start(requireContext(), cacheKey, FOLLOWEES, it.followeeCount)
            }
        }
    }

    override fun onFollowersButtonClicked() {
        if (!UserAuthUtils.isUserSignedIn()) {
            onUserSignInRequired()
        } else {
            viewModel?.meta?.value?.let {
                FollowUsersListActivity.start(requireContext(), cacheKey, FOLLOWERS, it.followerCount)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (!UserAuthUtils.isUserSignedIn()) {
            // Starts sign-in through the view model on every resume while the user is signed out.
            viewModel?.login()
        }

        // Don't run when this fragment launches
        if (firstResume) {
            firstResume = false
        } else {
            // Later resumes, such as returning from a follow-users list, reload the profile.
            viewModel?.onRefresh()
        }
    }

    fun setActiveTab(activeTab: ActivityStreamType) {
        this.activeTab = activeTab
        ViewBindingUtils.setIsActiveTab(activityTab, this.activeTab == USER_ACTIVITY)
        ViewBindingUtils.setIsActiveTab(followingTab, this.activeTab == FOLLOWING_ACTIVITY)

        // Relies on each tab's ordinal being its page position, the same mapping onPageSelected
        // uses; the guard skips setting the page when it is already shown, as when the call came
        // from a pager swipe.
        val tabPosition = this.activeTab.ordinal
        if (viewPager.currentItem != tabPosition) {
            viewPager.currentItem = tabPosition
        }
    }

    override fun onBackButtonClicked() {
        activity?.onBackPressed()
    }
}
