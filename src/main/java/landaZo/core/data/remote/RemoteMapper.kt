package landaZo.core.data.remote

import landaZo.core.data.remote.model.CommentRemote
import landaZo.core.data.remote.model.ContentRemote
import landaZo.core.data.remote.model.UserRemote
import landaZo.core.data.remote.model.responses.ReadConversationResponse
import landaZo.core.domain.appenum.CommentStatus
import landaZo.core.domain.appenum.CommentType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Content
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.Rank
import landaZo.core.data.remote.model.config.ConfigRemote
import landaZo.core.domain.model.User
import landaZo.core.domain.model.config.Config

internal object RemoteMapper {

    object ConfigMapper {
        fun toDomain(remote: ConfigRemote): Config =
            Config(remote.init, remote.mobileSdk, remote.conversation, remote.shared, remote.abTestVersions, remote.realtime)
    }

    object UserMapper {
        /**
         * Absent registered, staff and online flags become false; ids, names and SSO fields pass
         * through and may be null.
         */
        fun toDomain(remote: UserRemote): User = User(
            remote.id, remote.userName, remote.displayName, remote.imageId, remote.registered ?: false,
            remote.isStaff ?: false, remote.online ?: false, remote.ssoPrimaryKey, remote.ssoData
        )
    }

    object CommentMapper {
        /** Maps a comment and, after it, every reply nested under it, depth first. */
        fun toDomainFlat(remote: CommentRemote, users: Map<String, User>): List<Comment> {
            // A missing replies list is treated as empty, so a leaf comment maps to a one-item
            // list.
            val replies = remote.replies.orEmpty()
            // Numbers default to 0 and booleans to false, except published, which defaults to
            // true. Reply counts fall back to the replies present: three inline replies and no
            // repliesCount give 3. The author is looked up by userId and is null when not in
            // users. The type comes from CommentType.from over a non-empty content list; an empty
            // or missing list, or a throw, leaves it null.
            val comment = Comment(
                id = remote.id,
                parentId = remote.parentId,
                rootComment = remote.rootComment,
                userId = remote.userId,
                writtenAt = remote.writtenAt ?: 0,
                depth = remote.depth ?: 0,
                rank = remote.rank?.let { Rank(it.ranksUp ?: 0, it.ranksDown ?: 0, it.rankedByCurrentUser ?: 0) },
                repliesIds = ArrayList(replies.map { it.id }),
                commentUser = remote.userId?.let { users[it] },
                labels = remote.additionalData?.labels,
                edited = remote.edited ?: false,
                isAutoRejected = remote.isAutoRejected ?: false,
                status = CommentStatus.getCommentStatus(remote.status),
                type = remote.content?.takeIf { it.isNotEmpty() }?.let { runCatching { CommentType.from(it) }.getOrNull() },
                content = remote.content.orEmpty().map { ContentMapper.toDomain(it) },
                hasNext = remote.hasNext ?: false,
                offset = remote.offset ?: 0,
                commentRepliesSize = remote.repliesCount ?: replies.size,
                totalInnerRepliesCount = remote.totalRepliesCount ?: replies.size,
                strictMode = remote.strictMode ?: false,
                published = remote.published ?: true
            )
            // Pre-order: comment A with replies B (which has reply C) and D gives [A, B, C, D].
            return listOf(comment) + replies.flatMap { toDomainFlat(it, users) }
        }

        /**
         * With an empty users map the author is always null; first() is the root, and the mapped
         * replies are discarded.
         */
        fun toDomain(remote: CommentRemote): Comment = toDomainFlat(remote, emptyMap()).first()
    }

    object ContentMapper {
        fun toDomain(remote: ContentRemote): Content = Content(
            remote.id, runCatching { landaZo.core.domain.appenum.ContentType.getContentType(remote.type) }.getOrNull(),
            remote.text, remote.imageId, remote.originalUrl, remote.originalWidth, remote.originalHeight,
            remote.previewUrl, remote.title, remote.description
        )
    }

    object ConversationMapper {
        fun toDomain(response: ReadConversationResponse): Conversation {
            val remote = response.conversation
            val users = remote.users.orEmpty().mapValues { UserMapper.toDomain(it.value) }.toMutableMap()
            val currentUser = response.user?.let { UserMapper.toDomain(it) }
            // putIfAbsent keeps the server's own entry for that id; a current user with a null id
            // is not added.
            currentUser?.id?.let { users.putIfAbsent(it, currentUser) }
            val topLevel = remote.comments.orEmpty()
            val mapper = hashMapOf<String, Comment>()
            // Replies at every depth land in this map, not just top-level comments; if an id
            // repeats, the one mapped last wins.
            topLevel.flatMap { CommentMapper.toDomainFlat(it, users) }.forEach { mapper[it.id] = it }
            return Conversation(
                conversationId = remote.conversationId,
                commentsIds = topLevel.map { it.id }.toMutableList(),
                commentsMapper = mapper,
                messagesCount = remote.messagesCount ?: 0,
                users = users,
                currentUser = currentUser,
                extractData = response.extractData,
                hasNext = remote.hasNext ?: false,
                offset = remote.offset ?: 0
            )
        }
    }

    object NotificationsMapper {
        /**
         * The wire model already is the domain Notification, so it is returned as is.
         */
        fun toDomain(remote: landaZo.core.domain.model.Notification): landaZo.core.domain.model.Notification = remote
    }
}
