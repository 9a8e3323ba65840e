package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AdTagComponent
import landaZo.core.domain.repository.AbTestGroupsRepository
import landaZo.core.domain.repository.AdsRepository
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.repository.UserRepository

/** Shows the messages that arrived while the user read: they stop being marked new. */
class AddNewMessagesUseCase @Inject constructor(private val commentRepository: CommentRepository) {
    fun execute(postId: String) = commentRepository.clearNewMessages(postId)
}

/** Once no screen observes a conversation any more, its cached comments are dropped. */
class ConversationObserverWasRemovedUseCase @Inject constructor(
    private val commentRepository: CommentRepository,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) {
    // The repository keys the cache by the conversation id made from the post id itself.
    fun execute(postId: String) = commentRepository.clearCachedComments(postId)
}

/** Stores the group the user was moved to in one A/B test. */
class UpdateAbTestGroupUseCase @Inject constructor(private val abTestGroupsRepository: AbTestGroupsRepository) {
    suspend fun execute(testGroup: AbTestData) = abTestGroupsRepository.updateAbTestGroup(testGroup)
}

/**
 * An interstitial is shown on monetized spots whose ad config for the post has an interstitial
 * tag, to users who aren't subscribers, once per conversation.
 */
class ShouldShowInterstitialUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase,
    private val userRepository: UserRepository,
    private val adsRepository: AdsRepository
) {
    suspend fun execute(postId: String): Boolean {
        val config = getConfigUseCase.getExistConfig() as? LandaZoResponse.Success ?: return false
        if (config.data.init?.monetized != true) return false
        val user = userRepository.getUser(postId) as? LandaZoResponse.Success
        if (user?.data?.ssoData?.isSubscriber == true) return false
        val adConfig = adsRepository.getAdConfigData(postId) as? LandaZoResponse.Success ?: return false
        return adConfig.data.tags?.any { it.component == AdTagComponent.INTERSTITIAL } == true &&
            !adsRepository.wasInterstitialShowForConversation(postId)
    }
}

/** Asks the server to read the article page again for the conversation's title, text and picture. */
class UpdateExtractDataUseCase @Inject constructor(
    private val conversationRepository: landaZo.core.domain.repository.ConversationRepository
) {
    suspend fun execute(params: InParams) =
        conversationRepository.updateExtractData(params.postId, "${landaZo.core.android.preferences.LocalPreferences.getSpotId()}_${params.postId}")

    data class InParams(val postId: String, val hostUrl: String)
}
