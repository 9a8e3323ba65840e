/*
 * Hands an ad provider and comment pair to the fragment's showInterstitialView, with the provider
 * first and the comment second.
 */
package landaZo.core.presentation.flow.preconversation

import kotlin.Pair
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.model.Comment

class InterstitialObserver(
    private val fragment: PreConversationFragment
) : (Pair<AdProviderType, Comment>) -> Unit {

    override fun invoke(pair: Pair<AdProviderType, Comment>) {
        fragment.showInterstitialView(pair.first, pair.second)
    }
}
