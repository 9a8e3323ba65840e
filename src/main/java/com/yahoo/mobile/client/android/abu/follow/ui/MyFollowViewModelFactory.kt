/*
 * Builds a MyFollowViewModel for the given follow types with its default repository, whatever
 * class is requested, through an unchecked cast.
 */
package com.yahoo.mobile.client.android.abu.follow.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.abu.follow.model.FollowType

class MyFollowViewModelFactory(private val types: List<FollowType>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return MyFollowViewModel(types) as T
    }
}
