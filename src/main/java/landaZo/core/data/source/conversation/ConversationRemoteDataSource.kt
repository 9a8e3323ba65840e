package landaZo.core.data.source.conversation

import landaZo.common.model.ConversationCounters
import landaZo.core.data.remote.model.requests.ReadConversationRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.Conversation

interface ConversationRemoteDataSource {
    suspend fun readConversation(postId: String, request: ReadConversationRequest): Conversation
    suspend fun conversationCounters(postId: String, conversationIds: List<String>): LandaZoResponse<Map<String, ConversationCounters>>
}
