/*
 * Runs the search screen as a two-state switch held in SearchControlViewModel. In INPUT only the
 * bar shows; in RESULT the result container shows as well. A search adds the result child fragment
 * once and afterwards passes new keywords to it, then sets RESULT. The state observer toggles
 * visibility and logs the INPUT screen. The child calls back through the host interface when it
 * detaches or asks to restart, and both paths return the state to INPUT.
 */
package com.yahoo.mobile.client.android.abu.tv.search

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.abu.common.view.SearchBarView
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultFragment

/**
 * Takes a keyword in the search bar and shows its results below it in a [SearchResultFragment]
 * (a child, which reports back through [SearchResultFragment.SearchResultFragmentHost]). A new
 * keyword goes to the shown results; restarting clears the bar and closes the results.
 */
class SearchControlFragment : Fragment(), SearchResultFragment.SearchResultFragmentHost {

    /**
     * Scoped to this fragment, so the state outlives a recreated view and is delivered again to
     * the new observer.
     */
    private val controlViewModel: SearchControlViewModel by viewModels()

    private lateinit var searchType: SearchActivity.SearchType
    private lateinit var searchBar: SearchBarView
    private lateinit var resultContainer: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unknown argument falls back to NEWS.
        searchType = arguments?.getString(ARG_SEARCH_TYPE)?.let { toSearchType(it) } ?: SearchActivity.SearchType.NEWS
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchBar = view.findViewById(R.id.search_control_search_bar)
        resultContainer = view.findViewById(R.id.search_control_result_container)

        // Only the ACTION_UP of Enter searches, so one key press searches once. Returning true
        // consumes the event.
        searchBar.setEditTextOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                search(searchBar.text)
                true
            } else {
                false
            }
        })
        searchBar.setCallbasks(object : SearchBarView.Callbacks {
            override fun onClearButtonClick() {
                searchBar.setText(null)
            }
        })

        // Observed with viewLifecycleOwner, so the observer is removed with the view and does not
        // pile up on each onViewCreated.
        controlViewModel.state.observe(viewLifecycleOwner) { onStateChanged(it) }
    }

    /** Shows the results of [keyword]; a blank keyword is ignored. */
    private fun search(keyword: String) {
        if (keyword.isBlank()) return
        hideKeyboard()
        // Found by tag, so a result fragment restored after recreation is reused instead of a
        // second one being added.
        val shown = childFragmentManager.findFragmentByTag(SearchResultFragment.TAG) as? SearchResultFragment
        if (shown != null) {
            shown.inputNewKeyword(keyword)
        } else {
            childFragmentManager.beginTransaction()
                .replace(R.id.search_control_result_container, SearchResultFragment.newInstance(keyword, searchType), SearchResultFragment.TAG)
                .commit()
        }
        controlViewModel.state.value = SearchControlViewModel.State.RESULT
    }

    private fun onStateChanged(state: SearchControlViewModel.State) {
        resultContainer.visibility = if (state == SearchControlViewModel.State.RESULT) View.VISIBLE else View.GONE
        // The results log their own screen once they load.
        if (state == SearchControlViewModel.State.INPUT) {
            // setValue dispatches even when the value does not change, so every return to INPUT,
            // and every new view, logs the screen again.
            logScreen(searchType, state)
        }
    }

    private fun hideKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(searchBar.windowToken, 0)
    }

    override fun onSearchResultDetach() {
        // Skipped when this fragment has no view, so a detach during teardown leaves the saved
        // state unchanged.
        if (view != null) {
            controlViewModel.state.value = SearchControlViewModel.State.INPUT
        }
    }

    override fun onRestartSearch() {
        searchBar.setText(null)
        childFragmentManager.findFragmentByTag(SearchResultFragment.TAG)?.let {
            // The commit runs later, so until it does, findFragmentByTag in search can still
            // return the fragment being removed.
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        controlViewModel.state.value = SearchControlViewModel.State.INPUT
        searchBar.requestSearchInputFocus()
    }

    companion object {
        const val TAG = "SearchControlFragment"
        private const val ARG_SEARCH_TYPE = "ARG_SEARCH_TYPE"

        fun newInstance(searchType: SearchActivity.SearchType): SearchControlFragment =
            SearchControlFragment().apply {
                // The type is stored by enum name and read back with toSearchType in onCreate, so
                // it survives recreation.
                arguments = Bundle().apply { putString(ARG_SEARCH_TYPE, searchType.name) }
            }
    }
}
