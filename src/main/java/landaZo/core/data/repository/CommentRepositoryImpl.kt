/*
 * Keeps comment threads consistent between server calls and a locally cached Conversation per
 * post. CommentRepositoryImpl sends comment actions to the remote source; for ranking and deletion
 * it then applies the outcome to the cache. Its merge methods fold fetched pages of comments or
 * replies into that cache. Every local change reads the cached Conversation, mutates it in place
 * and stores it back through the local source. ConversationRepositoryImpl and
 * ConversationTypingRepositoryImpl only forward calls to their sources.
 */
package landaZo.core.data.repository

import androidx.lifecycle.LiveData
import javax.inject.Inject
import landaZo.common.model.ConversationCounters
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.RankInfo
import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.data.remote.model.requests.MuteUserRequest
import landaZo.core.data.remote.model.requests.RankCommentRequest
import landaZo.core.data.remote.model.requests.ReadConversationRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.comment.CommentLocalDataSource
import landaZo.core.data.source.comment.CommentRemoteDataSource
import landaZo.core.data.source.conversation.ConversationRemoteDataSource
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.Rank
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.repository.ConversationRepository

/**
 * Comment calls plus the locally held conversation of each post. The local conversation is keyed
 * by conversation id, which the preferences derive from the post id.
 */
class CommentRepositoryImpl @Inject constructor(
    private val commentRemoteDataSource: CommentRemoteDataSource,
    private val commentLocalDataSource: CommentLocalDataSource,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) : CommentRepository {

    /**
     * Methods taking a post id reach the cache through this lookup. The merge methods instead use
     * the conversationId carried by the Conversation they receive.
     */
    private fun key(postId: String) = sharedPreferencesProvider.getConversationId(postId)

    /**
     * Read, mutate, write back. With nothing cached for the id it returns before running block, so
     * local edits to an unloaded conversation are dropped. The block only changes the object;
     * setConversation is the step that hands the change to the local source.
     */
    private fun update(conversationId: String, block: (Conversation) -> Unit) {
        val conversation = commentLocalDataSource.getConversation(conversationId) ?: return
        block(conversation)
        commentLocalDataSource.setConversation(conversationId, conversation)
    }

    override suspend fun createComment(postId: String, request: CreateCommentRequest): Comment =
        commentRemoteDataSource.createComment(postId, request)

    override suspend fun editComment(postId: String, request: EditCommentRequest): Comment =
        commentRemoteDataSource.editComment(postId, request)

    override suspend fun rankComment(postId: String, request: RankCommentRequest): RankInfo =
        commentRemoteDataSource.rankComment(postId, request).also { info ->
            update(key(postId)) { conversation ->
                val comment = conversation.commentsMapper[request.commentId] ?: return@update
                // A comment with no rank yet starts from zero counts, so partial server fields
                // have something to fall back on.
                val old = comment.rank ?: Rank(0, 0, 0)
                // Each field prefers the server value. For example, old Rank(5, 2, 0) with ranksUp
                // 6, ranksDown null, rankedByCurrentUser null and request.rank 1 gives Rank(6, 2,
                // 1).
                comment.rank = Rank(info.ranksUp ?: old.ranksUp, info.ranksDown ?: old.ranksDown, info.rankedByCurrentUser ?: request.rank)
            }
        }

    override suspend fun getShareLink(postId: String, request: ActionCommentRequest): String =
        commentRemoteDataSource.getShareLink(postId, request)

    override suspend fun deleteComment(postId: String, request: ActionCommentRequest) {
        commentRemoteDataSource.deleteComment(postId, request)
        // Runs only after the remote delete returns. If that call throws, the cached comment
        // stays.
        removeCommentLocally(postId, request.messageId)
    }

    override suspend fun reportComment(postId: String, request: ActionCommentRequest) =
        commentRemoteDataSource.reportComment(postId, request)

    override suspend fun muteComment(postId: String, request: MuteUserRequest) =
        commentRemoteDataSource.muteUser(postId, request)

    override suspend fun typingComment(postId: String, request: landaZo.core.data.remote.model.requests.TypingCommentRequest) =
        commentRemoteDataSource.typingComment(postId, request)

    override suspend fun cloudinarySign(postId: String, request: landaZo.core.data.remote.model.requests.CloudinaryLoginRequest) =
        commentRemoteDataSource.cloudinarySign(postId, request)

    override fun observeLocalConversation(postId: String): LiveData<Conversation> =
        commentLocalDataSource.observeConversation(key(postId))

    override fun clearCachedComments(postId: String) = commentLocalDataSource.clearConversation(key(postId))

    /**
     * Replies live in the same commentsMapper as top-level comments, so their flags are cleared
     * too.
     */
    override fun clearNewMessages(postId: String) = update(key(postId)) { conversation ->
        conversation.commentsMapper.values.forEach { it.isNew = false }
    }

    /**
     * Folds a fetched page into the cache, or stores the page as the cache when there is nothing
     * to merge into.
     */
    override fun updateCommentsData(conversation: Conversation, sortOption: OWConversationSortOption) {
        conversation.sortBy = sortOption
        val cached = commentLocalDataSource.getConversation(conversation.conversationId)
        // && binds tighter than ||, so this means: no cache, or a first page (offset 0) over an
        // empty cached list. A first page arriving while ids are cached is merged instead.
        if (cached == null || conversation.offset == 0 && cached.commentsIds.isEmpty()) {
            commentLocalDataSource.setConversation(conversation.conversationId, conversation)
            return
        }
        // New ids are appended after the cached ones, in page order. For example, cached [a, b]
        // and page [b, c] give [a, b, c].
        conversation.commentsIds.filterNot { it in cached.commentsIds }.let { cached.commentsIds.addAll(it) }
        // Map entries are overwritten, so a re-fetched comment replaces its cached object along
        // with any flags set on it locally.
        cached.commentsMapper.putAll(conversation.commentsMapper)
        cached.users.putAll(conversation.users)
        cached.messagesCount = conversation.messagesCount
        cached.hasNext = conversation.hasNext
        cached.offset = conversation.offset
        cached.sortBy = sortOption
        commentLocalDataSource.setConversation(conversation.conversationId, cached)
    }

    /**
     * Handles a refreshed top of the list: ids not yet cached are flagged isNew and placed first.
     * With no cache it falls back to updateCommentsData, which flags nothing.
     */
    override fun markCommentsAsNewAndUpdate(conversation: Conversation, sortOption: OWConversationSortOption) {
        val cached = commentLocalDataSource.getConversation(conversation.conversationId)
        if (cached == null) {
            updateCommentsData(conversation, sortOption)
            return
        }
        val newIds = conversation.commentsIds.filterNot { it in cached.commentsIds }
        newIds.forEach { conversation.commentsMapper[it]?.isNew = true }
        // Inserted as a block at the front. For example, cached [c, d] and page [a, b, c] give [a,
        // b, c, d].
        cached.commentsIds.addAll(0, newIds)
        // Comments already in the cached map keep their cached object, so flags like isViewed
        // survive. The page's object is used only for ids unknown to the map or new to the
        // top-level list.
        cached.commentsMapper.putAll(conversation.commentsMapper.filterKeys { it !in cached.commentsMapper || it in newIds })
        cached.users.putAll(conversation.users)
        // hasNext and offset are not copied here, unlike in updateCommentsData, so the cached
        // paging position is kept.
        cached.messagesCount = conversation.messagesCount
        cached.sortBy = sortOption
        commentLocalDataSource.setConversation(conversation.conversationId, cached)
    }

    /**
     * Links each fetched reply under a cached parent, found by parentId or else rootComment. That
     * parent takes the page's hasNext and offset. With no cache the page is stored as is.
     */
    override fun updateRepliesData(conversation: Conversation) {
        val cached = commentLocalDataSource.getConversation(conversation.conversationId)
        if (cached == null) {
            commentLocalDataSource.setConversation(conversation.conversationId, conversation)
            return
        }
        cached.users.putAll(conversation.users)
        conversation.commentsIds.mapNotNull { conversation.commentsMapper[it] }.forEach { reply ->
            val parent = (reply.parentId ?: reply.rootComment)?.let { cached.commentsMapper[it] }
            if (parent != null) {
                val replies = parent.repliesIds ?: arrayListOf<String>().also { parent.repliesIds = it }
                // Skips replies already linked, so a reloaded page adds nothing twice. New ones go
                // to the end, in page order.
                if (reply.id !in replies) replies.add(reply.id)
                parent.hasNext = conversation.hasNext
                parent.offset = conversation.offset
                parent.wasSomeRepliesHiden = false
            }
        }
        // Added after linking: the parent lookup reads only the cached map, so a parent arriving
        // in this same page is not found. Replies without a cached parent are still stored.
        cached.commentsMapper.putAll(conversation.commentsMapper)
        commentLocalDataSource.setConversation(conversation.conversationId, cached)
    }

    /**
     * An unknown comment id changes nothing, though the conversation is still written back.
     */
    override fun markCommentsAsViewed(postId: String, commentId: String) = update(key(postId)) { conversation ->
        conversation.commentsMapper[commentId]?.let {
            it.isViewed = true
            it.isNew = false
        }
    }

    /**
     * Removing first keeps the id from appearing twice, and it ends up at index 0 either way.
     * messagesCount grows by one on every call.
     */
    override fun addNewCommentLocally(postId: String, comment: Comment) = update(key(postId)) { conversation ->
        conversation.commentsIds.remove(comment.id)
        conversation.commentsIds.add(0, comment.id)
        conversation.commentsMapper[comment.id] = comment
        conversation.messagesCount++
    }

    override fun addNewReplyLocally(postId: String, comment: Comment) = update(key(postId)) { conversation ->
        conversation.commentsMapper[comment.id] = comment
        // Same lookup order as updateRepliesData. Without a cached parent, only the map entry and
        // messagesCount change.
        val parent = (comment.parentId ?: comment.rootComment)?.let { conversation.commentsMapper[it] }
        if (parent != null) {
            val replies = parent.repliesIds ?: arrayListOf<String>().also { parent.repliesIds = it }
            replies.remove(comment.id)
            replies.add(0, comment.id)
            parent.commentRepliesSize++
            parent.totalInnerRepliesCount++
        }
        conversation.messagesCount++
    }

    /**
     * Stores the edited comment under messageId, taking replies, rank, counters, hasNext and
     * writtenAt from the cached copy when there is one. A messageId not yet cached enters the map
     * but no id list.
     */
    override fun updateEditedCommentLocally(postId: String, messageId: String, comment: Comment) = update(key(postId)) { conversation ->
        val old = conversation.commentsMapper[messageId]
        conversation.commentsMapper[messageId] = comment.copy(
            id = messageId,
            repliesIds = old?.repliesIds ?: comment.repliesIds,
            rank = old?.rank ?: comment.rank,
            commentRepliesSize = old?.commentRepliesSize ?: comment.commentRepliesSize,
            totalInnerRepliesCount = old?.totalInnerRepliesCount ?: comment.totalInnerRepliesCount,
            hasNext = old?.hasNext ?: comment.hasNext,
            writtenAt = old?.writtenAt ?: comment.writtenAt
        )
    }

    override fun removeCommentLocally(postId: String, commentId: String) = update(key(postId)) { conversation ->
        val removed = conversation.commentsMapper.remove(commentId) ?: return@update
        // remove returns false for ids not in the top-level list, which is taken as the reply
        // case.
        if (conversation.commentsIds.remove(commentId).not()) {
            (removed.parentId ?: removed.rootComment)?.let { conversation.commentsMapper[it] }?.let { parent ->
                parent.repliesIds?.remove(commentId)
                // Floored at zero, so 0 stays 0 instead of becoming -1.
                parent.commentRepliesSize = (parent.commentRepliesSize - 1).coerceAtLeast(0)
                parent.totalInnerRepliesCount = (parent.totalInnerRepliesCount - 1).coerceAtLeast(0)
            }
        }
        conversation.messagesCount = (conversation.messagesCount - 1).coerceAtLeast(0)
    }

    override fun observeRealTimeInfo(postId: String): LiveData<RealTimeInfo> =
        commentLocalDataSource.observeRealTimeInfo(key(postId))

    override fun updateRealTimeInfo(postId: String, info: RealTimeInfo) =
        commentLocalDataSource.setRealTimeInfo(key(postId), info)

    /**
     * Changes only availability, starting from RealTimeInfo(null) when no value is set, and copy
     * carries every other field over.
     */
    override fun updateRealTimeInfoAvailability(postId: String, realTimeAvailability: RealTimeAvailability?) {
        val current = commentLocalDataSource.observeRealTimeInfo(key(postId)).value ?: RealTimeInfo(null)
        commentLocalDataSource.setRealTimeInfo(key(postId), current.copy(availability = realTimeAvailability))
    }
}

class ConversationRepositoryImpl @Inject constructor(
    private val conversationRemoteDataSource: ConversationRemoteDataSource
) : ConversationRepository {
    override suspend fun readConversation(postId: String, request: ReadConversationRequest): Conversation =
        conversationRemoteDataSource.readConversation(postId, request)

    override suspend fun readRealtimeData(postId: String, request: landaZo.core.data.remote.model.requests.RealtimeRequest) =
        conversationRemoteDataSource.readRealtimeData(postId, request)

    /**
     * Counters come back wrapped in LandaZoResponse, so callers branch on Success or Error.
     */
    override suspend fun conversationCounters(
        postId: String,
        conversationIds: List<String>
    ): LandaZoResponse<Map<String, ConversationCounters>> = conversationRemoteDataSource.conversationCounters(postId, conversationIds)

    override suspend fun updateExtractData(postId: String, conversationId: String) =
        conversationRemoteDataSource.updateExtractData(postId, conversationId)
}

class ConversationTypingRepositoryImpl(
    private val dataSource: landaZo.core.data.source.conversation.ConversationTypingLocalDataSource
) : landaZo.core.domain.repository.ConversationTypingRepository {
    override fun getRemovedTypingConversations() = dataSource.getRemovedTypingConversations()
    override fun getRemovedBlitzConversations() = dataSource.getRemovedBlitzConversations()
    override fun removeTyping(conversationId: String) = dataSource.addRemovedTypingConversation(conversationId)
    override fun removeBlitz(conversationId: String) = dataSource.addRemovedBlitzConversation(conversationId)
}
