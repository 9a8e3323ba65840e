/*
 * Runs the onboarding flow: a pager of image pages built from the shared item list, tab indicators
 * bound to it, and skip and action buttons. Clicks go through one listener that either advances
 * the pager or ends onboarding. Ending onboarding notifies the registered listener and clears a
 * shared-preferences flag. The Context extensions read and write that flag, which defaults to
 * showing onboarding. The host learns of the end only if setOnboardingListener was called first.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.newsabu.R

class OnboardingFragment : Fragment() {
    companion object {
        /**
         * Used both as the preferences file name and as the boolean key inside it.
         */
        const val PREF_APP_ON_BOARDING = "pref_app_on_boarding"
        const val TAG = "OnboardingFragment"
        const val KEY_DESCRIPTION_RES = "description_res"
        const val KEY_TITLE_RES = "title_res"
        const val KEY_COVER_RES = "image_res"

        @JvmStatic
        fun newInstance() = OnboardingFragment()
    }

    private lateinit var indicators: TabLayout
    private lateinit var actionBtn: TextView
    private lateinit var skipBtn: TextView
    private lateinit var viewPager: ViewPager
    private val onBoardingItems = OnBoardingUtils.onBoardingItems

    interface OnboardingListener {
        fun onSkipOnboarding()
        fun onFinishOnboarding()
    }

    private var onboardingListener : OnboardingListener? = null

    // Action button advances to the next page or finishes on the last one; skip finishes right away
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.onboarding_action_button -> {
                viewPager.let { vp ->
                    when (vp.currentItem) {
                        // This compares against the pager's attached child views. The offscreen
                        // limit set in onViewCreated keeps every page attached, so four pages give
                        // children 0 to 3 and index 3 finishes.
                        vp.childCount - 1 -> {
                            endOnboarding()
                        }
                        else -> {
                            // Changing the current item fires onPageSelected, which relabels the
                            // action button.
                            vp.currentItem ++
                        }
                    }
                }
            }
            R.id.onboarding_skip -> {
                endOnboarding()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         indicators = view.findViewById(R.id.onboarding_indicators)
         skipBtn = view.findViewById<TextView>(R.id.onboarding_skip).apply { setOnClickListener(clickListener) }
         actionBtn = view.findViewById<TextView>(R.id.onboarding_action_button).apply { setOnClickListener(clickListener) }
         viewPager = view.findViewById<ViewPager>(R.id.onboarding_viewpager).also { vp ->
            vp.adapter = OnBoardingPagerAdapter(childFragmentManager, onBoardingItems).also { vp.offscreenPageLimit = it.count - 1 }
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    // The label switches to finish only on the last item, for example position 3
                    // of 4.
                    actionBtn.text = vp.context.getText(if (position == onBoardingItems.lastIndex) R.string.onboarding_action_finish else R.string.onboarding_action_next)
                }

            })
        }
        // Binding after the adapter is set lets TabLayout build one tab per page.
        indicators.setupWithViewPager(viewPager)
    }

    fun setOnboardingListener(onboardingListener: OnboardingListener) {
        this.onboardingListener = onboardingListener
    }

    private fun endOnboarding() {
        // Without a registered listener the host is not told, but the flag is still cleared.
        onboardingListener?.onFinishOnboarding()
        context?.setShouldShowOnboarding(false)
    }

    /**
     * Builds each page fragment on demand. The state adapter may destroy pages and later recreate
     * them from their argument bundles.
     */
    class OnBoardingPagerAdapter(fragmentManager: FragmentManager, val items: List<OnBoardingItem>) : FragmentStatePagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Fragment {
            // Only ImageItem is handled; any other item throws.
            with(items[position]) {
                return when (this) {
                    is ImageItem -> OnboardingImageFragment.newInstance(titleRes, descriptionRes, coverRes)
                    else -> throw UnknownError("Unknown item for $this")
                }
            }
        }
    }
}

internal fun Context.shouldShowOnboarding(): Boolean {
    // Monkey test runs never see onboarding, whatever the stored flag says.
    if (ActivityManager.isUserAMonkey()) return false
    // With no stored value, as on a fresh install, the default true shows onboarding.
    return getSharedPreferences(OnboardingFragment.PREF_APP_ON_BOARDING, Context.MODE_PRIVATE).getBoolean(OnboardingFragment.PREF_APP_ON_BOARDING, true)
}

@VisibleForTesting
internal fun Context.setShouldShowOnboarding(value: Boolean) {
    // apply() updates memory at once and writes to disk asynchronously.
    getSharedPreferences(OnboardingFragment.PREF_APP_ON_BOARDING, Context.MODE_PRIVATE).edit().putBoolean(OnboardingFragment.PREF_APP_ON_BOARDING, value).apply()
}
