/*
 * Shows one pager ad as a page, inside a FrameLayout built in code. onCreateView picks a view id
 * that persists across recreation. onViewCreated starts the ad request with that FrameLayout as
 * anchor. The callback either fills the anchor with the ad view or, on error, adds
 * AdsFallbackFragment into the same container through the child fragment manager. The fallback
 * transaction finds that container by its id.
 */
package com.yahoo.mobile.client.android.newsabu.content.pager

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig
import com.yahoo.mobile.client.android.newsabu.R

class TaboolaAdsPageFragment : Fragment() {

    companion object {
        private const val TAG = "TaboolaAdsPageFragment"
        private const val BUNDLE_KEY_POSITION = "bundle_key_position"
        private const val BUNDLE_KEY_CONTAINER_ID = "bundle_key_container_id"

        /**
         * The position is stored in arguments, which the framework restores with the fragment.
         */
        fun newInstance(position : Int) : TaboolaAdsPageFragment {
            return TaboolaAdsPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(BUNDLE_KEY_POSITION, position)
                }
            }
        }
    }

    /**
     * Read lazily from arguments; falls back to 0 when none were set.
     */
    private val position : Int by lazy { arguments?.getInt(BUNDLE_KEY_POSITION) ?: 0 }

    /**
     * Stays NO_ID until onCreateView resolves it. It is written in onSaveInstanceState so a
     * recreated fragment reuses the same id.
     */
    private var containerId: Int = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(BUNDLE_KEY_CONTAINER_ID, containerId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Lookup order is the value already held by this instance (its view can be rebuilt while
        // the instance lives on), then saved state, and only then a freshly generated id.
        if (containerId == View.NO_ID) {
            containerId = savedInstanceState?.getInt(BUNDLE_KEY_CONTAINER_ID, View.NO_ID) ?: View.NO_ID
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId()
        }
        return FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A generated id lets the fallback transaction target this container. It stays
            // distinct from the containers of other pages held by the same pager, and is kept
            // across recreation so a restored fallback finds its container.
            id = containerId
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root is the FrameLayout built in onCreateView, so the cast succeeds there and the
        // return only guards other roots.
        val anchor = view as? ViewGroup ?: return
        val adPlacement = SMAdPlacement(requireContext())
        adPlacement.init(
            SMAdPlacementConfig.Builder().apply{
                setAdUnitString(TaboolaConfig.TABOOLA_ARTICLE_PAGER.placement)
                setAdPlacementCallback(object : SMAdPlacementConfig.ISMAdPlacementCallback {
                    override fun onAdReady() {
                        Log.d(TAG,"onAdReady")
                        val adView = adPlacement.getAdForContainer(anchor, R.layout.fragment_news_article_ads_page, 0)
                        Log.d(TAG, "$adView")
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

                    override fun onAdError(errorCode: Int) {
                        Log.d(TAG, "onAdError $errorCode")
                        // The error can arrive after the fragment is detached, so isAdded gates
                        // the transaction. The catch logs failures such as committing after state
                        // was saved.
                        if (isAdded) {
                            try {
                                val parentView: View? = this@TaboolaAdsPageFragment.view
                                val parentFragmentManager: FragmentManager = childFragmentManager
                                parentView?.let {
                                    parentFragmentManager.beginTransaction().apply {
                                        // Targets this fragment's own root by id through
                                        // childFragmentManager; commitNow applies the add at once
                                        // instead of queueing it.
                                        add(parentView.id, AdsFallbackFragment.getInstance())
                                        commitNow()
                                    }
                                }
                            } catch (e: Exception) {
                                Log.d(TAG, "commit fail: $e")
                            }
                        }
                    }
                })
            }.createAdPlacementConfig()
        )
    }

}
