/*
 * Shows the user's followed TV channels and content providers in a swipe-to-refresh list that asks
 * MyFollowViewModel for more rows when scrolled near the end. The view model feeds two LiveData:
 * list goes straight to MyFollowAdapter, and loadingState drives updateUi, which switches between
 * the list, a centre progress bar and an ErrorEmptyView. Loading starts in onViewCreated only for
 * a signed-in user; otherwise the sign-in prompt is shown and nothing is asked.
 */
package com.yahoo.mobile.client.android.abu.follow.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.navigation.NavigationItemPage
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView
import com.yahoo.mobile.client.android.abu.follow.R
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.ui.MyFollowViewModel.LoadingState
import com.yahoo.mobile.client.android.abu.follow.ui.adapter.MyFollowAdapter

/**
 * The "my follow" page of the mine tab: the channels and providers the user follows, loaded page
 * by page; a tap opens the followed item's stream.
 */
class MyFollowFragment : Fragment(), NavigationItemPage {

    /**
     * Only these two types are asked for, so other follow types never appear in this list.
     */
    private val viewModel: MyFollowViewModel by viewModels {
        MyFollowViewModelFactory(listOf(FollowType.TV_CHANNEL, FollowType.CONTENT_PROVIDER))
    }

    /**
     * All five views are set in onViewCreated, so none may be touched before it has run.
     */
    private lateinit var refresher: SwipeRefreshLayout
    private lateinit var errorView: ErrorEmptyView
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MyFollowAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_view_refresher_and_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refresher = view.findViewById(R.id.refresher)
        errorView = view.findViewById(R.id.errorView)
        progressBar = view.findViewById(R.id.progressBar)
        recyclerView = view.findViewById(R.id.recyclerView)

        // The tapped row's id and its type's value pick the stream to open; a fragment already
        // detached has no context, and the tap is then ignored.
        adapter = MyFollowAdapter { item, _ ->
            val context = context ?: return@MyFollowAdapter
            startActivity(
                CommonModule.app.intentProvider.getProviderStreamIntentByUUID(context, item.id, item.type.value)
            )
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Each time scrolling stops, the next page is asked once the last visible row is
                // within LOAD_MORE_THRESHOLD of the end: with 20 rows, last visible position 15
                // triggers (15 >= 20 - 5), 14 does not.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - LOAD_MORE_THRESHOLD) {
                    viewModel.requestLoadMore()
                }
            }
        })

        refresher.setOnRefreshListener { viewModel.loadFirstPage() }

        // Both observers use the view's lifecycle, so they stop when the view is destroyed and are
        // added again when it is recreated.
        viewModel.list.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list)
        }
        viewModel.loadingState.observe(viewLifecycleOwner, ::updateUi)

        if (AccountHelper.getInstance().isUserLoggedIn) {
            viewModel.loadFirstPage()
        } else {
            // The signed-out screen is set directly, not through loadingState, since no load was
            // started.
            updateUi(LoadingState.NOT_LOGIN)
        }
    }

    private fun updateUi(state: LoadingState) {
        // The pull-down spinner only shows for a pull-started load.
        if (state != LoadingState.FIRST_LOADING) {
            refresher.isRefreshing = false
        }
        when (state) {
            LoadingState.NOT_LOGIN -> {
                // Pull-to-refresh is turned off here, so a signed-out user can only use the
                // sign-in button.
                refresher.isEnabled = false
                errorView.setParams(ErrorEmptyView.NoLoginErrorParams(requireContext(), onClickListener = {
                    AccountHelper.getInstance().requestLogIn()
                }))
                errorView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                progressBar.visibility = View.GONE
            }
            LoadingState.FIRST_LOADING -> {
                refresher.isEnabled = true
                errorView.visibility = View.GONE
                // A pull already shows the refresher's spinner, so the centre progress bar appears
                // only for a load not started by a pull; the list's visibility is left as it was.
                progressBar.visibility = if (refresher.isRefreshing) View.GONE else View.VISIBLE
            }
            LoadingState.FIRST_LOAD_ERROR -> {
                refresher.isEnabled = true
                // The retry button runs the same first-page load as a pull.
                errorView.setParams(ErrorEmptyView.NetWorkErrorParams.createParam(requireContext()) {
                    viewModel.loadFirstPage()
                })
                errorView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                progressBar.visibility = View.GONE
            }
            // Paging states keep the list shown and leave the refresher's enabled state as it was.
            LoadingState.LOADING_MORE, LoadingState.LOAD_MORE_ERROR -> {
                errorView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
            LoadingState.LOADED -> {
                refresher.isEnabled = true
                progressBar.visibility = View.GONE
                // Emptiness is read from the list's current value, with null counting as empty,
                // and then the empty message replaces the list.
                if (viewModel.list.value.isNullOrEmpty()) {
                    errorView.setParams(
                        ErrorEmptyView.EmptyContentErrorParams(getString(R.string.my_follow_empty_primary_msg))
                    )
                    errorView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    errorView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onNewNavigationArgs(args: Bundle) {
        // The new arguments are only stored; nothing is reloaded.
        arguments = args
    }

    override fun onNavigationReselected() {
        // Reselection can arrive before onViewCreated has set the list, so the check keeps an
        // unset field from being read.
        if (::recyclerView.isInitialized) {
            recyclerView.scrollToPosition(0)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) = Unit

    override fun shouldKeepScreenOn() = false

    companion object {
        /**
         * How many rows from the end the scroll listener starts asking for the next page.
         */
        private const val LOAD_MORE_THRESHOLD = 5

        fun newInstance(navigationArgs: Bundle? = null) = MyFollowFragment().apply {
            arguments = navigationArgs
        }
    }
}
