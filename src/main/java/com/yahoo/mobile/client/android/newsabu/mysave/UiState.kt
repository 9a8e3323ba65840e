/*
 * Screen states for the saved-items list, set by MySaveListViewModel.
 */
package com.yahoo.mobile.client.android.newsabu.mysave

internal enum class UiState {
    NOT_LOGIN,
    LOADING_FIRST_PAGE,
    LOADED,
    EMPTY,
    ERROR,
    LOADING_NEXT_PAGE
}
