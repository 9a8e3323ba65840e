package com.yahoo.mobile.client.android.abu.tv.search.searchresult

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.abu.tv.R

/**
 * Orders a search can be sorted by, in the order the sort chooser lists them; value is what the
 * search request sends. The first one is the default.
 */
enum class SortOption(val value: String, @StringRes val labelRes: Int) {
    RELEVANCE("relevance", R.string.tv_search_sort_relevance),
    LATEST("date", R.string.tv_search_sort_latest)
}
