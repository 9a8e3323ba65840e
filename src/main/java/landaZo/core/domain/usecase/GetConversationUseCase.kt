/*
 * Loads a page of a post's top-level comments or of a comment's replies and writes it into the
 * comment cache. It resolves the sort order, resets the cache on a first top-level page and reads
 * the remote conversation. Under NEWEST it merges in an optional just-posted comment. It then
 * updates the cache and clears new-message markers, returning the conversation with its current
 * user and extract data.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.requests.ReadConversationRequest
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.ExtractData
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.repository.ConfigRepository
import landaZo.core.domain.repository.ConversationRepository
import landaZo.core.domain.repository.UserRepository

class GetConversationUseCase @Inject constructor(
    private val conversationRepository: ConversationRepository,
    private val commentRepository: CommentRepository,
    private val configRepository: ConfigRepository,
    private val userRepository: UserRepository
) : BaseUseCase<GetConversationUseCase.InParams, GetConversationUseCase.OutParams>() {

    override suspend fun execute(params: InParams): OutParams {

        // Falls back to the configured sort order, then to BEST
        val sortOption = params.sortOption
            ?: when (val existConfig = configRepository.getExistConfig()) {
                is LandaZoResponse.Success -> existConfig.data.init?.sortBy
                is LandaZoResponse.Error -> throw existConfig.error
            } ?: OWConversationSortOption.BEST

        // Offset 0 with no parent means a fresh first page of top-level comments, so the post's
        // cached comments are dropped before the new page is written; later pages and reply pages
        // keep them.
        if (params.offset == 0 && params.parentId == null) {
            commentRepository.clearCachedComments(params.postId)
        }

        val request = ReadConversationRequest(
            params.offset,
            params.count,
            sortOption,
            params.parentId,
            params.extractData,
            params.depth
        )

        val conversation = conversationRepository.readConversation(params.postId, request)
        val comment = params.comment
        if (conversation.commentsIds.isNotEmpty() || comment != null) {
            // Under NEWEST a locally known comment belongs on top; if the page lacks it, it is
            // prepended and counted, e.g. ids [a, b] with comment c become [c, a, b] and the count
            // rises by one. A present id is never added twice.
            if (sortOption == OWConversationSortOption.NEWEST && comment != null && !conversation.commentsIds.any { it == comment.id }) {
                conversation.messagesCount++
                conversation.commentsIds.add(0, comment.id)
                conversation.commentsMapper[comment.id] = comment
            }

            // A non-empty author display name overrides the current user's entry: the existing
            // entry is copied with that name, or the author itself is used; nothing is stored
            // unless the current user has an id.
            if (comment != null && sortOption == OWConversationSortOption.NEWEST) {
                comment.commentUser?.displayName?.takeIf { it.isNotEmpty() }?.let { displayName ->
                    val user = conversation.users[conversation.currentUser?.id]?.copy(displayName = displayName) ?: comment.commentUser
                    if (conversation.currentUser?.id != null && user != null) {
                        conversation.users[conversation.currentUser!!.id!!] = user
                    }
                }
            }
        }

        conversation.currentUser?.ssoPrimaryKey?.let { userRepository.saveUserSSOKey(it) }

        when {
            // A non-empty parentId always routes to updateRepliesData; comments are marked as new
            // only for a top-level load with needMarkNewMessages set, and any other load uses
            // updateCommentsData.
            !params.parentId.isNullOrEmpty() || params.needMarkNewMessages -> {
                if (!params.parentId.isNullOrEmpty() || !params.needMarkNewMessages) {
                    commentRepository.updateRepliesData(conversation)
                } else {
                    commentRepository.markCommentsAsNewAndUpdate(conversation, sortOption)
                }
            }
            else -> commentRepository.updateCommentsData(conversation, sortOption)
        }

        // Same first-page condition as the cache reset, but applied only after the cache update
        // above.
        if (params.offset == 0 && params.parentId == null) {
            commentRepository.clearNewMessages(params.postId)
        }

        return OutParams(
            conversation,
            conversation.currentUser,
            conversation.extractData
        )
    }

    /**
     * The defaults request a first top-level page of 16 comments at depth 2, with the sort order
     * taken from config.
     */
    data class InParams(
        val postId: String,
        val offset: Int = 0,
        val extractData: Boolean = false,
        val sortOption: OWConversationSortOption? = null,
        val parentId: String? = null,
        val count: Int = 16,
        val comment: Comment? = null,
        val depth: Int = 2,
        val needMarkNewMessages: Boolean = false
    )

    class OutParams(
        val conversation: Conversation,
        val user: User?,
        val extractData: ExtractData?
    )
}
