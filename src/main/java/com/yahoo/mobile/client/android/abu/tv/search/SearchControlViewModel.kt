package com.yahoo.mobile.client.android.abu.tv.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Whether the search screen is taking a keyword or showing the results of the last one.
 */
class SearchControlViewModel : ViewModel() {

    enum class State {
        INPUT,
        RESULT
    }

    val state = MutableLiveData(State.INPUT)
}
