/*
 * Asks ConversationRepository for counters of the given conversation ids under the fixed "default"
 * value and returns its per-id map response unchanged.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.common.model.ConversationCounters
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.repository.ConversationRepository

class GetConversationCountersUseCase @Inject constructor(
    private val conversationRepository: ConversationRepository
) {
    suspend fun execute(conversationIds: List<String>): LandaZoResponse<Map<String, ConversationCounters>> {
        return conversationRepository
            .conversationCounters("default", conversationIds)
    }
}
