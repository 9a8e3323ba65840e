/*
 * Screen listing either the followers or the followees of the stored author, chosen by the type
 * argument. onCreate injects the factory and gets the matching view model, onCreateView finds the
 * views, and the base class then calls setup and observeViewModel. The view model's users,
 * emptiness, loading state and count are observed for the lifetime of the view. Swipe-to-refresh
 * and the row follow taps call back into the view model. newInstance writes the cache key, type
 * and starting count into the arguments that onCreate reads.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser
import com.yahoo.canvass.userprofile.enums.FollowUsersListType
import com.yahoo.canvass.userprofile.ui.adapter.FollowUsersListAdapter
import com.yahoo.canvass.userprofile.ui.viewmodel.FolloweesListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowersListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUsersListViewModel
import javax.inject.Inject

/**
 * The followers, or the followees, of the author whose profile the user came from
 * (AuthorStore's author), with a follow button on each row.
 */
class FollowUsersListFragment : BaseUserProfileFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    var viewModel: FollowUsersListViewModel? = null

    var followUsersListAdapter: FollowUsersListAdapter? = null

    lateinit var followUsersListSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var followUsersListCount: TextView
    lateinit var followUsersEmptyListGroup: View
    private lateinit var followUsersList: RecyclerView
    private lateinit var backButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the view model lookup below, which needs viewModelFactory;
        // reading that lateinit field any earlier would throw.
        CanvassInjector.getDaggerStreamComponent().inject(this)

        val args = requireArguments()
        @Suppress("DEPRECATION")
        val type = args.getParcelable<FollowUsersListType>(ARG_TYPE) ?: FollowUsersListType.FOLLOWERS
        // Any type other than FOLLOWERS, FOLLOWEES included, gets the followees view model.
        val modelClass = if (type == FollowUsersListType.FOLLOWERS) FollowersListViewModel::class.java else FolloweesListViewModel::class.java
        // ViewModelProvider keeps one view model per class for this fragment, so the same instance
        // comes back after a configuration change. setInitialCount only writes while the count is
        // still null, so a count that was already kept is not overwritten. A missing count
        // argument reads as 0.
        viewModel = ViewModelProvider(this, viewModelFactory).get(modelClass).also {
            it.setInitialCount(args.getInt(ARG_COUNT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.canvass_fragment_follow_users_list, container, false).apply {
            followUsersListSwipeRefreshLayout = findViewById(R.id.canvass_follow_users_list_swipe_refresh_layout)
            followUsersListCount = findViewById(R.id.canvass_follow_users_list_count)
            followUsersEmptyListGroup = findViewById(R.id.canvass_follow_users_empty_list)
            followUsersList = findViewById(R.id.canvass_follow_users_list)
            backButton = findViewById(R.id.canvass_follow_users_list_back_button)
        }
    }

    override fun setup() {
        followUsersListAdapter = FollowUsersListAdapter()
        followUsersList.layoutManager = LinearLayoutManager(requireContext())
        followUsersList.adapter = followUsersListAdapter
        // onRefresh returns at once while a load is running, so repeated swipes start at most one
        // request.
        followUsersListSwipeRefreshLayout.setOnRefreshListener { viewModel?.onRefresh() }
        backButton.setOnClickListener { activity?.finish() }
    }

    override fun observeViewModel() {
        val vm = viewModel ?: return
        // viewLifecycleOwner stops these observers when the view is destroyed, even while the
        // fragment itself stays, so no update reaches the views of a torn-down layout.
        vm.users.observe(viewLifecycleOwner, FollowUsersListObserver(this))
        vm.isEmpty.observe(viewLifecycleOwner, EmptyListObserver(this))
        vm.isLoading.observe(viewLifecycleOwner, Observer { followUsersListSwipeRefreshLayout.isRefreshing = it })
        vm.count.observe(viewLifecycleOwner, Observer { count ->
            followUsersListCount.text = if (vm.type == FollowUsersListType.FOLLOWERS) {
                // The count serves as both the plural selector and the format argument: 1 picks
                // the singular form, and 5 picks the other form with 5 filled in.
                resources.getQuantityString(R.plurals.canvass_follow_users_list_followers_count, count, count)
            } else {
                resources.getQuantityString(R.plurals.canvass_follow_users_list_following_count, count, count)
            }
        })
    }

    /** A row's follow button: signed out, the app is asked to sign in first. */
    fun onFollowButtonClicked(user: FollowUser, position: Int) {
        // When signed out, no follow request is made and the list stays as it is.
        if (!UserAuthUtils.isUserSignedIn()) {
            onUserSignInRequired()
        } else {
            viewModel?.follow(user)
        }
    }

    companion object {
        const val ARG_TYPE = "canvass_follow_users_list_type"
        const val ARG_COUNT = "canvass_follow_users_list_count"

        /**
         * cacheKey may be null; cacheKey in the base class then reads back null.
         */
        fun newInstance(cacheKey: String?, type: FollowUsersListType, count: Int): FollowUsersListFragment =
            FollowUsersListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CACHE_KEY, cacheKey)
                    putParcelable(ARG_TYPE, type)
                    putInt(ARG_COUNT, count)
                }
            }
    }
}
