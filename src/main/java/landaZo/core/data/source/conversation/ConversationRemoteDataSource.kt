/*
 * Contracts for conversation data. The remote side reads a conversation, reads its realtime data,
 * fetches counters for several conversations at once and updates extract data, all for a post. The
 * local side records conversation ids in two sets, one for typing and one for blitz.
 */
package landaZo.core.data.source.conversation

import landaZo.common.model.ConversationCounters
import landaZo.core.data.remote.model.requests.ReadConversationRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.Conversation

interface ConversationRemoteDataSource {
    suspend fun readConversation(postId: String, request: ReadConversationRequest): Conversation
    suspend fun readRealtimeData(postId: String, request: landaZo.core.data.remote.model.requests.RealtimeRequest): landaZo.core.domain.model.RealtimeData
    /**
     * One call covers the whole list of ids, and the counters come back in a map with string keys.
     */
    suspend fun conversationCounters(postId: String, conversationIds: List<String>): LandaZoResponse<Map<String, ConversationCounters>>
    suspend fun updateExtractData(postId: String, conversationId: String)
}

/** Conversations where typing or new-message (blitz) indicators were turned off, for this app run. */
interface ConversationTypingLocalDataSource {
    /**
     * Being a Set, the result holds each id at most once.
     */
    fun getRemovedTypingConversations(): Set<String>
    fun getRemovedBlitzConversations(): Set<String>
    fun addRemovedTypingConversation(conversationId: String)
    fun addRemovedBlitzConversation(conversationId: String)
}
