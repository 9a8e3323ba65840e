/*
 * Decides whether typing and blitz real-time features are on for one conversation. Each feature
 * needs the stored config to enable real time and that feature, fewer than three conversations in
 * that feature's removed list, and this conversation absent from the list. A null or blank
 * conversation id turns both off before the repository or config is read.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.ConversationTypingRepository

/**
 * Use case for checking whether typing and blitz real-time features are available for a conversation.
 */
class GetTypingAvailabilityUseCase @Inject constructor(
    private val conversationTypingRepository: ConversationTypingRepository,
    private val getConfigUseCase: GetConfigUseCase,
) : BaseUseCase<GetTypingAvailabilityUseCase.InParams, RealTimeAvailability>() {

    /**
     * One limit is shared by both features: once this many conversations are in a feature's
     * removed list, that feature is off for every conversation.
     */
    private val maxTypingConversations: Int = 3

    /**
     * Check if conversationId is still valid and get availability status
     */
    override suspend fun execute(params: InParams): RealTimeAvailability {
        if (params.conversationId.isNullOrBlank()) return RealTimeAvailability(
            isTypingEnabled = false,
            isBlitzEnabled = false
        )

        val removedTypingConversations = conversationTypingRepository.getRemovedTypingConversations()
        val removedBlitzConversations = conversationTypingRepository.getRemovedBlitzConversations()

        val typingConfig = getConfig()
        val isRealTimeEnabled = typingConfig.mobileSdk?.isRealTimeEnabled ?: false
        val isTypingAvailable = if (isRealTimeEnabled) {
            val isTypingEnabled = typingConfig.mobileSdk?.isTypingEnabled ?: false
            // True while fewer than the limit are removed. With 2 removed and this id absent,
            // typing is available; with 3 removed, it is off.
            val isTypingTooManyConversations = removedTypingConversations.size < maxTypingConversations
            val isTypingInConversation = !removedTypingConversations.contains(params.conversationId)
            isTypingEnabled && isTypingTooManyConversations && isTypingInConversation
        } else false

        val blitzConfig = getConfig()
        // Blitz applies the same rules to its own removed list; a missing mobileSdk counts as
        // disabled.
        val isBlitzAvailable = if (blitzConfig.mobileSdk?.isRealTimeEnabled == true) {
            val isBlitzEnabled = blitzConfig.mobileSdk?.isBlitzEnabled ?: false
            val isBlitzTooManyConversations = removedBlitzConversations.size < maxTypingConversations
            val isBlitzInConversation = !removedBlitzConversations.contains(params.conversationId)
            isBlitzEnabled && isBlitzTooManyConversations && isBlitzInConversation
        } else false

        return RealTimeAvailability(
            isTypingEnabled = isTypingAvailable,
            isBlitzEnabled = isBlitzAvailable
        )
    }

    /**
     * A config error is thrown rather than returned, so execute fails instead of producing a
     * RealTimeAvailability.
     */
    private fun getConfig(): Config {
        when (val response = getConfigUseCase.getExistConfig()) {
            is LandaZoResponse.Success -> return response.data
            is LandaZoResponse.Error -> throw response.error
        }
    }

    class InParams(
        /**
         * ID of the conversation.
         */
        val conversationId: String?,
    )
}
