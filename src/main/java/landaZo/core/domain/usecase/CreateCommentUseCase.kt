/*
 * Turns a user's input into a new or edited comment on a post, sends it through the comment
 * repository, and then fills in the returned comment so it can be shown at once. execute picks the
 * display name, builds an ordered list of content parts and the metadata, and chooses an edit
 * request when a messageId is given and a create request otherwise. The returned comment then gets
 * local fields such as depth, author and a zero rank. Finally it is put into the local lists, or
 * for edits an edited event is sent and the local copy updated.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.gif.GiphyMedia
import landaZo.core.data.remote.model.ContentType
import landaZo.core.data.remote.model.GifContentType
import landaZo.core.data.remote.model.ImageContentType
import landaZo.core.data.remote.model.MetaData
import landaZo.core.data.remote.model.Reply
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.data.remote.model.TextContentType
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.UserRegistrationState
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.model.AdditionalCommentData
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentLabels
import landaZo.core.domain.model.Rank
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.CommentRepository

/**
 * Runs as a BaseUseCase that takes InParams and yields the finished Comment.
 */
internal class CreateCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository,
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val sendEventUseCase: SendEventUseCase
) : BaseUseCase<CreateCommentUseCase.InParams, Comment>() {

    /**
     * The repository call comes before any local list change, so if that call throws, no local
     * list is touched.
     */
    override suspend fun execute(params: InParams): Comment {
        // For a guest with a non-empty stored nickname the stored one wins; with
        // GUEST_CAN_POST_WITH_NICKNAME a null or empty nickname falls back to the account's
        // displayName. With no userData the result is null.
        val currentUserData = params.userData?.let { user ->
            val nickName = when {
                (params.userRegistrationState == UserRegistrationState.GUEST_CAN_POST && sharedPreferencesProvider.getNickname().isNotEmpty())   ->
                    sharedPreferencesProvider.getNickname()
                (params.userRegistrationState == UserRegistrationState.GUEST_CAN_POST_WITH_NICKNAME) -> {
                    if (params.nickname.isNullOrEmpty()) {
                        user.displayName
                    } else {
                        params.nickname
                    }
                }
                else -> user.displayName
            }
            user.copy(displayName = nickName)
        }

        val postId = params.postId
        val parentId = params.replyCommentInfo?.parentId
        val conversationId = params.replyCommentInfo?.conversationId

        // Parts are added in a fixed order: text, then GIF, then image. The list can stay empty
        // when none is given; nothing here rejects that.
        val contentTypeList = arrayListOf<ContentType>()

        if (params.message.isNotEmpty()) {
            contentTypeList.add(TextContentType(data = params.message))
        }

        // The small version uses the preview URL and falls back to its WebP URL when the plain one
        // is null.
        params.gif?.let { gif ->
            contentTypeList.add(GifContentType(
                original = gif.original?.url,
                originalHeight = gif.original?.height,
                originalWidth = gif.original?.width,
                tiny = gif.preview?.url ?: gif.preview?.webPUrl,
                tinyHeight = gif.preview?.height,
                tinyWidth = gif.preview?.width
            ))
        }

        params.image?.let {
            contentTypeList.add(it)
        }

        // The creator name is only sent for users that are known to be unregistered
        val metaData = MetaData(
            currentUserData?.displayName.takeIf { currentUserData?.registered == false },
            params.replyCommentInfo?.replyToId?.let { Reply(id = it) },
            params.appId
        )

        val additionalCommentData = params.labels?.let {
            AdditionalCommentData(it)
        }

        // A non-null messageId means an edit of that comment; otherwise a new comment is created.
        // Both branches patch the returned comment in the same way.
        val comment = params.messageId
            ?.let {
                EditCommentRequest(
                    parentId,
                    conversationId,
                    contentTypeList,
                    metaData,
                    additionalCommentData,
                    messageId = it
                ).let { editCommentRequest ->
                    commentRepository.editComment(postId, editCommentRequest)
                }
                    .also { comment ->
                        params.replyCommentInfo?.parentId?.let {
                            comment.rootComment = it
                        }
                        params.userData?.id?.let {
                            comment.userId = it
                        }
                        // The direct parent is the comment being replied to when known, else the
                        // thread root.
                        comment.parentId = params.replyCommentInfo?.replyToId ?: params.replyCommentInfo?.parentId
                        // Stored in whole seconds, so 12,345 ms becomes 12.
                        comment.writtenAt = System.currentTimeMillis() / 1000
                        // Comments without reply info get depth 0.
                        comment.depth = params.replyCommentInfo?.commentLevel ?: 0
                        comment.rank = Rank(0, 0, 0)
                    }
            }
            ?: run {
                contentTypeList.let { list ->
                    CreateCommentRequest(parentId, conversationId, list, metaData, additionalCommentData).run {
                        commentRepository.createComment(postId, this)
                    }
                        .also { comment ->
                            params.replyCommentInfo?.parentId?.let {
                                comment.rootComment = it
                            }
                            params.userData?.id?.let {
                                comment.userId = it
                            }
                            comment.parentId = params.replyCommentInfo?.replyToId ?: params.replyCommentInfo?.parentId
                            comment.writtenAt = System.currentTimeMillis() / 1000
                            comment.depth = params.replyCommentInfo?.commentLevel ?: 0
                            comment.rank = Rank(0, 0, 0)
                        }
                }
            }

        comment.apply {
            // Guarantees a non-null reply list so later code can add to it.
            if (repliesIds == null) {
                repliesIds = arrayListOf()
            }
            parentUserName = params.replyCommentInfo?.commentCreatorName
            commentUser = currentUserData

            labels = params.labels
            // Marks the comment as edited whenever a messageId was passed, whatever the server
            // returned.
            edited = params.messageId != null

            // The local list is changed for a new comment that was not auto-rejected. Every other
            // case takes the edited-event branch.
            if(!isAutoRejected && !edited) {
                // Inside this branch isAutoRejected is false, so the test reduces to whether a
                // parentId exists: a reply with parentId "p1" goes to the reply list, a comment
                // with no replyCommentInfo to the top-level list.
                if (!isAutoRejected == (params.replyCommentInfo?.parentId != null)) {
                    commentRepository.addNewReplyLocally(params.postId, comment)
                } else {
                    commentRepository.addNewCommentLocally(params.postId, comment)
                }
            } else {
                // This branch also runs for an auto-rejected new comment, which has no messageId.
                // The event and the local update are then skipped.
                if (params.messageId == null) return@apply
                // The event carries the post, the comment's id and the direct parent set above.
                SendEventUseCase.InParam(params.postId, comment.id, comment.parentId).let { param ->
                    sendEventUseCase.sendEvent(AnalyticsEventType.COMMENT_EDITED, inParam = param)
                }
                // Passes the old messageId together with the new comment so the repository can
                // update its local copy.
                commentRepository.updateEditedCommentLocally(params.postId, params.messageId, comment)
            }
        }

        return comment
    }

    /**
     * messageId selects edit versus create, and a missing replyCommentInfo means a top-level
     * comment. message may be empty when a GIF or image carries the content.
     */
    class InParams(
        val postId: String,
        val message: String,
        val userData: User?,
        val nickname: String? = null,
        val gif: GiphyMedia? = null,
        val userRegistrationState: UserRegistrationState?,
        val replyCommentInfo: ReplyCommentInfo? = null,
        val labels: CommentLabels?,
        val image: ImageContentType? = null,
        val messageId: String?,
        val appId: String
    )
}
