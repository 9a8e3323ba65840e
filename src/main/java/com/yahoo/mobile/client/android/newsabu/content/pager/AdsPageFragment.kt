/*
 * Shows one sponsored page inside the article pager, taking its ad unit from the view model it
 * shares with the parent fragment. Each time the view resumes, the fragment either reports a new
 * impression for an ad it already shows, or polls for the ad unit for up to two seconds. On
 * success it fills the ad views and reports an impression; on timeout it shows a fallback child
 * fragment. Child transactions run immediately, and any exception is logged instead of thrown.
 */
package com.yahoo.mobile.client.android.newsabu.content.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.common.ad.ui.loadImage
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

internal class AdsPageFragment : Fragment() {
    private lateinit var adsPage: AdsPage
    /**
     * The owner is the parent fragment, so this fragment must be hosted as a child, and it shares
     * that view model's ad state with its sibling pages.
     */
    private val viewModel by viewModels<NewsArticlePagerViewModel>(ownerProducer = { requireParentFragment() })
    private lateinit var root: View
    private lateinit var loader: View
    private lateinit var adSponsored: TextView
    private lateinit var adProvider: TextView
    private lateinit var adTitle: TextView
    private lateinit var adImage: ImageView
    private lateinit var adContentText: TextView
    private lateinit var adGroup: Group
    private lateinit var fallbackContainer: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the arguments lack the page, so instances must come from newInstance, which
        // stores it under KEY_PAGE.
        adsPage = requireNotNull(BundleCompat.getParcelable(requireArguments(), KEY_PAGE, AdsPage::class.java))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_news_article_ads_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        root = view.findViewById(R.id.news_article_ads_page_root)
        loader = view.findViewById(R.id.news_article_ads_page_loader)
        adSponsored = view.findViewById(R.id.news_article_ads_page_sponsored)
        adGroup = view.findViewById(R.id.news_article_ads_page_group_ad)
        adProvider = view.findViewById(R.id.news_article_ads_page_provider)
        adTitle = view.findViewById(R.id.news_article_ads_page_title)
        adImage = view.findViewById(R.id.news_article_ads_page_image)
        adContentText = view.findViewById(R.id.news_article_ads_page_content_text)
        fallbackContainer = view.findViewById(R.id.news_article_ads_page_fallback_container)

        // repeatOnLifecycle restarts this block on every resume and cancels it when the view drops
        // below RESUMED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // A visible ad group means a unit was bound on an earlier resume, so only the
                // impression is reported again. No new polling happens.
                if (adGroup.isVisible) {
                    viewModel.getAdUnit(adsPage)?.notifyShown(AdParams.EMPTY, root)
                } else {
                    val adUnit = getAdUnitOrTimeout()
                    // Skips the view changes if this block was cancelled while waiting for the
                    // unit.
                    if (!isActive) {
                        return@repeatOnLifecycle
                    }
                    if (adUnit != null) {
                        onAdUnitLoaded(adUnit)
                    } else {
                        onAdUnitLoadTimeout()
                    }
                }
            }
        }
    }

    // Polls the view model until an ad unit is available, giving up after ADS_TIMEOUT_MS.
    private suspend fun getAdUnitOrTimeout(): YahooNativeAdUnit? {
        return try {
            // The view model is checked once, then every 100 ms. That gives about 20 checks within
            // the 2000 ms limit.
            withTimeout(ADS_TIMEOUT_MS) {
                while (true) {
                    val adUnit = viewModel.getAdUnit(adsPage)
                    if (adUnit == null) {
                        delay(100)
                    } else {
                        return@withTimeout adUnit
                    }
                }
                // The loop exits only through the labeled return, but the lambda still needs a
                // trailing value for its type.
                @Suppress("UNREACHABLE_CODE")
                null
            }
        } catch (e: TimeoutCancellationException) {
            // A timeout becomes null, which the caller treats as a failed load and answers with
            // the fallback.
            null
        }
    }

    private fun onAdUnitLoadTimeout() {
        loader.visibility = View.GONE
        adGroup.visibility = View.GONE
        fallbackContainer.visibility = View.VISIBLE
        addAdsFallbackFragmentIfNotExists()
    }

    private fun addAdsFallbackFragmentIfNotExists() {
        // The fallback is added only when the container is empty, so repeated timeouts on later
        // resumes do not stack copies.
        childFragmentManager.takeIf { it.findFragmentById(fallbackContainer.id) == null }?.commitSafely { transaction ->
            transaction.add(fallbackContainer.id, AdsFallbackFragment.getInstance())
        }
    }

    private fun removeAdsFallbackFragmentIfExists() {
        val fragmentManager = childFragmentManager
        fragmentManager.findFragmentById(fallbackContainer.id)?.let { fragment ->
            fragmentManager.commitSafely { transaction ->
                transaction.remove(fragment)
            }
        }
    }

    /**
     * Hides the fallback and removes its fragment before binding, so a late ad replaces an earlier
     * fallback.
     */
    private fun onAdUnitLoaded(adUnit: YahooNativeAdUnit) {
        loader.visibility = View.GONE
        adGroup.visibility = View.VISIBLE
        fallbackContainer.visibility = View.GONE
        removeAdsFallbackFragmentIfExists()

        // The sponsor text is inserted into the shared sponsored-label format string.
        adSponsored.text = getString(R.string.common_sponsored_label, adUnit.sponsoredText)
        adProvider.text = adUnit.sponsor
        adTitle.text = adUnit.headline
        displayImage(adUnit)
        adContentText.text = adUnit.summary
        // Reports the first impression. Later resumes report through the visible-group branch in
        // onViewCreated.
        adUnit.notifyShown(AdParams.EMPTY, requireView())
        // The whole page root is the click target.
        root.setOnClickListener {
            adUnit.notifyClicked(AdParams.EMPTY)
        }
    }

    private fun displayImage(adUnit: YahooNativeAdUnit) {
        adImage.visibility = View.VISIBLE
        // The image key is passed as written to loadImage.
        adUnit.loadImage("secHqImage", adImage)
    }

    /**
     * commitNowAllowingStateLoss runs the transaction synchronously and does not fail after state
     * is saved. Any other exception is logged and swallowed.
     */
    private fun FragmentManager.commitSafely(action: (FragmentTransaction) -> Unit) {
        try {
            beginTransaction().also { transaction ->
                action(transaction)
            }.commitNowAllowingStateLoss()
        } catch (e: Exception) {
            Log.e(TAG, "Error when commit", e)
        }
    }

    companion object {
        private const val TAG = "AdsPageFragment"
        private const val KEY_PAGE = "page"
        /**
         * Upper bound on how long a page shows the loader before falling back.
         */
        private const val ADS_TIMEOUT_MS = 2000L

        fun newInstance(adsPage: AdsPage): AdsPageFragment = AdsPageFragment().apply {
            arguments = bundleOf(KEY_PAGE to adsPage)
        }
    }
}
