/*
 * Reacts to each new ad provider type by asking the fragment's advertisement manager to load an
 * interstitial, then opening the conversation with no comment when the load callback runs.
 */
package landaZo.core.presentation.flow.preconversation

import androidx.lifecycle.Observer
import landaZo.core.domain.appenum.AdProviderType

internal class PreConversationAdObserver(
    preConversationFragment: PreConversationFragment
) : Observer<AdProviderType> {

    private val mPreConversationFragment: PreConversationFragment = preConversationFragment

    override fun onChanged(adsTypesEnum: AdProviderType) {
        try {
            mPreConversationFragment.run {
                // Skipped while the fragment is detached; a missing "post id" argument falls back
                // to "default".
                activity?.let { activity ->
                    advertisementManager.loadInterstitialAdIfNeed(
                        activity,
                        arguments?.getString("post id") ?: "default",
                        adsTypesEnum
                    ) { mPreConversationFragment.openConversationForComment(null) }
                }
            }
        } catch (exception: NoClassDefFoundError) {
            // If an ad library class cannot be loaded at runtime, the conversation still opens,
            // just without an ad.
            mPreConversationFragment.openConversationForComment(null)
        }
    }
}
