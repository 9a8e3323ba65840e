/*
 * Remembers the conversations whose typing and blitz indicators were removed, each kind in its own
 * synchronized set that keeps insertion order, for as long as this object lives.
 */
package landaZo.core.data.cache.datasource

import java.util.Collections
import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource

class ConversationTypingLocalDataSourceImpl : ConversationTypingLocalDataSource {
    private val removedTyping = Collections.synchronizedSet(linkedSetOf<String>())
    private val removedBlitz = Collections.synchronizedSet(linkedSetOf<String>())

    /**
     * Returns a new copy, so later additions don't change the set the caller holds.
     */
    override fun getRemovedTypingConversations(): Set<String> = removedTyping.toSet()
    override fun getRemovedBlitzConversations(): Set<String> = removedBlitz.toSet()
    override fun addRemovedTypingConversation(conversationId: String) { removedTyping.add(conversationId) }
    override fun addRemovedBlitzConversation(conversationId: String) { removedBlitz.add(conversationId) }
}
