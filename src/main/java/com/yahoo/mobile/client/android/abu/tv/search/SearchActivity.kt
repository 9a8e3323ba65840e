/*
 * Opens the search screen for one type. launch stores the type's enum name in the intent; onCreate
 * reads it back with toSearchType and adds a SearchControlFragment into android.R.id.content.
 */
package com.yahoo.mobile.client.android.abu.tv.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.yahoo.mobile.client.android.abu.common.activity.BaseActivity

/**
 * The search screen: a [SearchControlFragment] for news or for videos, filling the window.
 */
class SearchActivity : BaseActivity() {

    /** What a search looks for. */
    enum class SearchType {
        NEWS,
        VIDEO
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment manager restores the fragment after recreation.
        if (savedInstanceState == null) {
            // A missing or unknown name falls back to NEWS, for example when the intent was not
            // built by launch.
            val searchType = intent.getStringExtra(EXTRA_SEARCH_TYPE)?.let { toSearchType(it) } ?: SearchType.NEWS
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, SearchControlFragment.newInstance(searchType), SearchControlFragment.TAG)
                .commit()
        }
    }

    companion object {
        private const val EXTRA_SEARCH_TYPE = "EXTRA_SEARCH_TYPE"

        @JvmStatic
        fun launch(context: Context, searchType: SearchType) {
            val intent = Intent(context, SearchActivity::class.java)
                .putExtra(EXTRA_SEARCH_TYPE, searchType.name)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires the new-task flag.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
