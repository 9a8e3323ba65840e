/*
 * Records through AdsRepository that an interstitial was shown for the conversation identified by
 * postId.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.AdsRepository

class MarkAsShownInterstitialForConversation @Inject constructor(
    private val adsRepository: AdsRepository
) {
    suspend fun execute(postId: String){
        adsRepository.saveConversationForShownInterstitial(postId)
    }
}
