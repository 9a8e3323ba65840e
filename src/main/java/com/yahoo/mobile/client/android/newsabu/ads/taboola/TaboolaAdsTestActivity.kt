/*
 * Hosts a test screen whose buttons open Taboola ad test pages in one shared fragment container.
 * onCreate inflates the layout through view binding. It wires every child of the ad type container
 * to open a TaboolaAdsTestFragment keyed by that child's view id, and wires the article button to
 * the article ad test page. Both open paths replace the container's fragment and add the
 * transaction to the back stack, so Back returns to the previous page. onCreate ends by setting up
 * TaboolaHelper managers for the five stream units.
 */
package com.yahoo.mobile.client.android.newsabu.ads.taboola

import android.os.Bundle
import android.view.View
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaHelper
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticleTaboolaAdTestPageFragment
import com.yahoo.mobile.client.android.newsabu.databinding.ActivityTaboolaAdsTestBinding

class TaboolaAdsTestActivity : AppCompatActivity() {

    companion object {
        /** The article ad test button: opens the article ad test page. */
        @JvmStatic
        fun onArticleAdTestClick(activity: TaboolaAdsTestActivity, view: View?) {
            activity.startArticleAdTestFragment()
        }
    }

    private fun startArticleAdTestFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, NewsArticleTaboolaAdTestPageFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    /**
     * viewId must be one of the five ids that TaboolaAdsTestFragment maps to a unit; any other id
     * makes the fragment throw IllegalArgumentException when its manager is first used.
     */
    private fun startTaboolaAdsTestFragment(viewId: Int) {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                TaboolaAdsTestFragment.newInstance(viewId)
            )
            .addToBackStack(null)
            .commit()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityTaboolaAdsTestBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        binding.run {
            // Each child's view id selects the ad type to test
            adsTypeContainer.children.forEach {
                it.setOnClickListener { view ->
                    startTaboolaAdsTestFragment(view.id)
                }
            }

            btnArticleAdTest.setOnClickListener {
                startArticleAdTestFragment()
            }
        }

        TaboolaHelper.run {
            setupManager(TaboolaConfig.TABOOLA_HOMEPAGE_STREAM_CARD_UNIT)
            setupManager(TaboolaConfig.TABOOLA_HOMEPAGE_STREAM_LIST_UNIT)
            // The category units get an extra 0, the same 0 the fragment passes to
            // getWrapAdUnitName for these two units.
            setupManager(TaboolaConfig.TABOOLA_CATEGORY_STREAM_CARD_UNIT, 0)
            setupManager(TaboolaConfig.TABOOLA_CATEGORY_STREAM_LIST_UNIT, 0)
            setupManager(TaboolaConfig.TABOOLA_VIDEO_STREAM_UNIT)
        }
    }
}
