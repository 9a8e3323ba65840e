/*
 * A test screen whose three buttons each request one ad placement through SMAdPlacement and show
 * the result in a container. Each click calls fetch with a placement string from TaboolaConfig.
 * fetch builds and initialises a new placement. Its callback swaps the returned ad view into the
 * container once the ad is ready. The other callbacks only log, so a failed request leaves the
 * container as it was.
 */
package com.yahoo.mobile.client.android.newsabu.content.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.share.logging.Log

class NewsArticleTaboolaAdTestPageFragment : Fragment() {

    companion object {
        private const val TAG = "NewsArticleTaboolaAdTestPageFragment"

        fun newInstance() : NewsArticleTaboolaAdTestPageFragment {
            return NewsArticleTaboolaAdTestPageFragment()
        }
    }

    /**
     * Builds a new SMAdPlacement on every call, so repeated clicks start separate requests.
     * requireContext ties each call to the fragment being attached.
     */
    private fun fetch(unit: String, anchor: ViewGroup) {
        val adPlacement = SMAdPlacement(requireContext())
        adPlacement.init(
            SMAdPlacementConfig.Builder().apply{
                setAdUnitString(unit)
                setAdPlacementCallback(object : SMAdPlacementConfig.ISMAdPlacementCallback {
                    override fun onAdReady() {
                        Log.d(TAG,"onAdReady")
                        // Uses the same placement instance that the callback closes over, so the
                        // view comes from the request that reported ready.
                        val adView = adPlacement.getAdForContainer(anchor, R.layout.fragment_news_article_ads_page, 0)
                        Log.d(TAG, "$adView")
                        // Clearing first means the container holds at most one ad view, replacing
                        // whatever an earlier click placed there.
                        anchor.removeAllViews()
                        anchor.addView(adView)
                    }

                    override fun onGoPremium() {
                        Log.d(TAG,"onGoPremium")
                    }

                    override fun onGoAdFree() {
                        Log.d(TAG,"onGoAdFree")
                    }

                    override fun onAdHide() {
                        Log.d(TAG,"onAdHide")
                    }

                    // Errors are only logged; the container keeps its previous ad or stays empty.
                    override fun onAdError(errorCode: Int) {
                        Log.d(TAG,"onAdError $errorCode")
                    }
                })
            }.createAdPlacementConfig()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_news_article_taboola_ad_test_page, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fl1 = view.findViewById<FrameLayout>(R.id.news_article_all_ads_page_container_1)
        val fl2 = view.findViewById<FrameLayout>(R.id.news_article_all_ads_page_container_2)
        val fl3 = view.findViewById<FrameLayout>(R.id.news_article_all_ads_page_container_3)
        // All three buttons load into the first container and differ only by the placement string
        // passed to fetch.
        view.findViewById<Button>(R.id.news_article_all_ads_page_load_pager).setOnClickListener {
            fetch(TaboolaConfig.TABOOLA_ARTICLE_PAGER.placement, fl1)
        }
        view.findViewById<Button>(R.id.news_article_all_ads_page_load_pencil).setOnClickListener {
            fetch(TaboolaConfig.TABOOLA_ARTICLE_PENCIL.placement, fl1)
        }
        view.findViewById<Button>(R.id.news_article_all_ads_page_recirculate).setOnClickListener {
            fetch(TaboolaConfig.TABOOLA_ARTICLE_RECRIC.placement, fl1)
        }
    }

}
